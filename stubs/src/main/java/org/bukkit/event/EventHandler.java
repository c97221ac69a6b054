/* Stand-in for Bukkit's event handler mark, not the real one: the server calls each listener method that carries it. */
package org.bukkit.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventHandler {

	/** With true, the server skips this method for an event that is already cancelled. */
	boolean ignoreCancelled() default false;
}
