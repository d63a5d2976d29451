/*
 * Tags fields or methods with a description kept at runtime, which Cmd reads by reflection to name
 * command ids in logs.
 */
package com.abc.game.net;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 方法/属性-声明
 * 
 */
@Documented
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.FIELD, ElementType.METHOD })
public @interface FieldMeta {
	public String description() default "";
}
