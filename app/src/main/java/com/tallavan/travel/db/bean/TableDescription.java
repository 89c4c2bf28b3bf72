package com.tallavan.travel.db.bean;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用来标识Bean对应的表的描述信息。
 * 通过注解的方式来实现，在类的上面添加该注解，这个标识注解只用于类上，并且可以被继承。比如
 * <pre>
 * <code>@TableDescription(name="contact",description="联系人表")</code>
 * public class Contact<br>{
 * 
 * }
 * </pre>
 * 这样，就代表了Contact对象对应的表信息。
 * @see ColumnDescription
 * 
 *
 */
@Inherited
@Documented
@Target({ElementType.TYPE})
@Retention(RetentionPolicy.RUNTIME)
public @interface TableDescription {
	String name();
	String description() default "no description";
}
