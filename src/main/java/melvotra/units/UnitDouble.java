package melvotra.units;

import java.io.Serializable;
import java.util.Objects;

import javax.measure.unit.Unit;

/**
 * A value in a unit.
 */
public class UnitDouble implements Serializable {

    private final double d_value;
    private final Unit d_unit;

    public UnitDouble(double value, Unit unit) {
        d_value = value;
        d_unit = unit;
    }

    public Unit getUnit() {
        return d_unit;
    }

    /** The number as stored, in this unit. */
    public double getRawValue() {
        return d_value;
    }

    /** The number as stored, in this unit. */
    public double getValueNoUnit() {
        return d_value;
    }

    /** The value converted to the given unit. */
    public double getValue(Unit unit) {
        return d_unit.getConverterTo(unit).convert(d_value);
    }

    /** This less other, in this unit. */
    public UnitDouble sub(UnitDouble other) {
        return new UnitDouble(d_value - other.getValue(d_unit), d_unit);
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof UnitDouble && Double.compare(((UnitDouble) obj).d_value, d_value) == 0 && ((UnitDouble) obj).d_unit.equals(d_unit);
    }

    @Override
    public int hashCode() {
        return Objects.hash(d_value, d_unit);
    }
}
