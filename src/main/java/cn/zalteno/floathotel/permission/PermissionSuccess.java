/*
 * Runtime-retained method marker for handling a granted permission request, matched by
 * requestCode.
 */
package cn.zalteno.floathotel.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 权限通过注解
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(value = {ElementType.METHOD})
public @interface PermissionSuccess {
    // The request code whose grant the marked method handles.
    int requestCode();
}
