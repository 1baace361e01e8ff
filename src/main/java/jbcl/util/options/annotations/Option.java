/*
 * Runtime-visible, inherited type annotation listing the OptionTreeLeaf classes that an annotated
 * type depends on, readable through reflection.
 */
package jbcl.util.options.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

import jbcl.util.options.OptionTreeLeaf;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Inherited

public @interface Option
{
    Class<? extends OptionTreeLeaf>[] dependiencies();
}
