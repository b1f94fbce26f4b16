// Stand-in for dylanc's ViewBindingUtil (obfuscated name): inflates the ViewBinding named by the owner's generic superclass.
package com.dylanc.viewbinding;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.viewbinding.ViewBinding;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public final class ilL1lLlu4e28_2 {
    /** inflateWithGeneric(owner, inflater): calls VB.inflate(inflater). */
    public static <VB extends ViewBinding> VB 丨lLlLI(Object genericOwner, LayoutInflater inflater) {
        return invoke(genericOwner, new Class<?>[]{LayoutInflater.class}, inflater);
    }

    /** inflateWithGeneric(owner, inflater, parent, attach): calls VB.inflate(inflater, parent, attach). */
    public static <VB extends ViewBinding> VB LiliIlll(Object genericOwner, LayoutInflater inflater,
                                                        ViewGroup parent, boolean attachToParent) {
        return invoke(genericOwner, new Class<?>[]{LayoutInflater.class, ViewGroup.class, boolean.class},
                inflater, parent, attachToParent);
    }

    @SuppressWarnings("unchecked")
    private static <VB extends ViewBinding> VB invoke(Object owner, Class<?>[] types, Object... args) {
        Class<?> bindingClass = findBindingClass(owner.getClass());
        if (bindingClass == null) {
            throw new IllegalArgumentException("No ViewBinding type argument on " + owner.getClass().getName());
        }
        try {
            Method inflate = bindingClass.getMethod("inflate", types);
            return (VB) inflate.invoke(null, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            throw cause instanceof RuntimeException ? (RuntimeException) cause : new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    // The first ViewBinding class among the type arguments, from the owner's class up.
    private static Class<?> findBindingClass(Class<?> clazz) {
        while (clazz != null && clazz != Object.class) {
            Type superType = clazz.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                for (Type arg : ((ParameterizedType) superType).getActualTypeArguments()) {
                    if (arg instanceof Class && ViewBinding.class.isAssignableFrom((Class<?>) arg)) {
                        return (Class<?>) arg;
                    }
                }
            }
            clazz = clazz.getSuperclass();
        }
        return null;
    }
}
