package app.imageloader;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Writes an object as {"CLASSNAME": class name, "DATA": its fields} and reads it back by loading
 * the named class, so a field declared as a supertype keeps its concrete subclass.
 */
public class PolymorphicSerializer implements c.d.d.E, c.d.d.v {
    @Override
    public c.d.d.w a(Object obj, Type type, c.d.d.D context) {
        c.d.d.z result = new c.d.d.z();
        result.a("CLASSNAME", result.a((Object) obj.getClass().getName()));
        result.a("DATA", c.d.d.b.a.u.a(((c.d.d.b.a.u.a_2) context).this$0).b(obj));
        return result;
    }

    @Override
    public Object deserialize(c.d.d.w json, Type type, c.d.d.u context) {
        c.d.d.z jsonObject = json.d();
        c.d.d.b.w.d_2 classNameNode = jsonObject.a.a("CLASSNAME");
        String className = ((c.d.d.C) (classNameNode != null ? classNameNode.g : null)).f();
        Class  clazz = null;
        try {
            // Passing false loads the class without running its static initialisers, so a rejected
            // name never executes code.
            clazz = Class.forName(className, false, PolymorphicSerializer.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new c.d.d.A(e.getMessage());
        }
        Class<?> declared = rawClass(type);
        // A named class outside the declared type is rejected. When the declared type is not a
        // Class or a parameterized type with a Class raw type, no check is made.
        if (declared != null && !declared.isAssignableFrom(clazz)) {
            throw new c.d.d.A(className + " is not a subtype of " + declared.getName());
        }
        c.d.d.b.w.d_2 dataNode = jsonObject.a.a("DATA");
        c.d.d.w element = (c.d.d.w) (dataNode != null ? dataNode.g : null);
        return ((c.d.d.b.a.u.a_2) context).this$0.c_4.a(element, (Type) clazz);
    }

    /**
     * Returns null for wildcards, type variables and generic array types, which turns the subtype
     * check off.
     */
    private static Class<?> rawClass(Type type) {
        if (type instanceof Class) {
            return (Class<?>) type;
        }
        if (type instanceof ParameterizedType) {
            Type raw = ((ParameterizedType) type).getRawType();
            if (raw instanceof Class) {
                return (Class<?>) raw;
            }
        }
        return null;
    }
}
