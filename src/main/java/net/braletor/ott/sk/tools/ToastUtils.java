package net.braletor.ott.sk.tools;

/**
 * The tools package's name for utils.ToastUtils.
 */
public class ToastUtils extends net.braletor.ott.sk.utils.ToastUtils {
}
