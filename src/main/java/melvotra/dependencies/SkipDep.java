package melvotra.dependencies;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**when placed on a field of a object, this filed will not be considered while calculating dependencies*/
@Retention(RetentionPolicy.RUNTIME)
public @interface SkipDep {
}
