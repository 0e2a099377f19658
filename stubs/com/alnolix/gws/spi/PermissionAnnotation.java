// Stand-in for the GWS framework (the maker's service host), which no registry serves.
// The permission checks that the GWS host makes with this annotation are not rebuilt.
package com.alnolix.gws.spi;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Names the permission class that guards a service.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface PermissionAnnotation
{
  /**
   * The fully qualified name of the permission class.
   *
   * @return The class name
   */
  String classname();
}
