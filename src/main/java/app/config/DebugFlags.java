/*
 * Holds one mutable static flag, set to true by default.
 */
package app.config;

public abstract class DebugFlags{
    public static boolean enabled=true;
}
