package melvotra.gui;

/**
 * Marks the objects of the model's domain.
 */
public interface IDomainObject {
}
