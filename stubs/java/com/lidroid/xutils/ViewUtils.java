package com.lidroid.xutils;

import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

/** Stand-in for xUtils 2's view injection: fills each @ViewInject field with the view of that id. */
public class ViewUtils {

    public static void inject(Object holder, View root) {
        for (Field field : holder.getClass().getDeclaredFields()) {
            ViewInject inject = field.getAnnotation(ViewInject.class);
            if (inject != null) {
                try {
                    field.setAccessible(true);
                    field.set(holder, root.findViewById(inject.value()));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }
}
