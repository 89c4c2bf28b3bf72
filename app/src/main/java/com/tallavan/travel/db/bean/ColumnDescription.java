package com.tallavan.travel.db.bean;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用来标识Bean对应的表列的特征。
 * <br>
 * primarykey: 是否是主键<br>
 * index: 是否是索引<br>
 * excepted: 是否排除这个
 * 
 *
 */
@Inherited
@Documented
@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface ColumnDescription {
	boolean primarykey() default false;
	boolean index() default false;
	boolean excepted() default  false;
}
