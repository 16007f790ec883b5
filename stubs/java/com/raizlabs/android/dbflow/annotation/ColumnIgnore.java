// Stand-in for DBFlow 4.x's @ColumnIgnore: marks an entity field that has no column. The stand-in
// needs no annotation processing; the hand-written *_Table adapters list the columns.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.FIELD)
public @interface ColumnIgnore {
}
