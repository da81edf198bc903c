package cn.braletor.terminalsdk.base.config;

/**
 * Stand-in for the terminal SDK's constants: whether the closing countdown is shown the first time.
 */
public class Constant {
    public static boolean isFirst = true;
}
