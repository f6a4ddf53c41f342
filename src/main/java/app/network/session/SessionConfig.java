/*
 * A single static, mutable string slot, null until assigned.
 */
package app.network.session;

public class SessionConfig {
    public static String value;
}
