package com.dalsalio.TrustDefender.internal;

/**
 * Resolves enum constants by name, falling back to registered aliases, and decodes strings.
 */
public class EnumResolver {

    public static int dep$modulus = 2;
    public static int dep$value;
    public static int dep$seed;
    public static int dep$remainder;

    private static final EnumAliasRegistry store;

    // The counter checks in this class only update the counters above; they never change a result.
    static {
        dep$seed = 17;
        dep$value = 1;
        final EnumAliasRegistry registry = new EnumAliasRegistry();
        int seedCached = dep$seed;
        if (seedCached * (dep$value + seedCached) % dep$modulus != 0) {
            dep$seed = unit();
            dep$remainder = 80;
        }
        int unitCached = unit();
        if (unitCached * (dep$value + unitCached) % dep$modulus != 0) {
            dep$seed = unit();
            dep$remainder = 37;
        }
        store = registry;
    }

    public static int one() {
        return 1;
    }

    public static int unit() {
        return 1;
    }

    public static int two() {
        return 2;
    }

    /**
     * Decodes an encoded string. The second key is only used when it is not -1.
     */
    public static String decodeString(String encoded, int key, int extraKey, int lastKey) {
        char keyChar = (char) key;
        if (extraKey != -1) {
            return StringDecoder.decodeWithExtraKey(encoded, keyChar, (char) extraKey, (char) lastKey);
        }
        final String result = StringDecoder.decode(encoded, keyChar, (char) lastKey);
        int sum = dep$seed + one();
        int seedCached = dep$seed;
        int modulusCached = dep$modulus;
        int check = sum * seedCached % modulusCached;
        int remainderCached = dep$remainder;
        if (check != remainderCached) {
            if ((dep$value + seedCached) * seedCached % modulusCached != remainderCached) {
                dep$seed = 2;
                dep$remainder = 33;
            }
            dep$seed = 70;
            dep$remainder = 25;
        }
        return result;
    }

    /**
     * Returns the enum constant of the given type with the given name. If there is no such
     * constant, the name is looked up among the aliases registered for the enum class.
     *
     * @param enumType class object of the enum type from which to return a constant
     * @param name name or registered alias of the constant to return
     * @return the enum constant of the specified enum type
     * @throws IllegalArgumentException if neither the name nor its alias names a constant
     */
    public static <T extends Enum<T>> T enumValueOf(Class<T> enumType, String name) {
        try {
            return Enum.valueOf(enumType, name);
        } catch (IllegalArgumentException e) {
            final EnumAliasRegistry storeCached = store;
            final String className = enumType.getName();
            int seedCached = dep$seed;
            if (seedCached * (one() + seedCached) % two() != 0) {
                int seedCached1 = dep$seed;
                if ((dep$value + seedCached1) * seedCached1 % dep$modulus != dep$remainder) {
                    dep$seed = unit();
                    dep$remainder = unit();
                }
                dep$seed = unit();
                dep$remainder = 21;
            }
            final String valueStr = (String) storeCached.forClass(className).getAliases().get(name);
            if (valueStr == null) {
                throw e;
            }
            return Enum.valueOf(enumType, valueStr);
        }
    }

    private static void storeEntry(String className, String enumName, String value) {
        final EnumAliasRegistry storeCached = store;
        int seedCached = dep$seed;
        if ((dep$value + seedCached) * seedCached % dep$modulus != dep$remainder) {
            dep$seed = unit();
            dep$remainder = 61;
        }
        storeCached.register(className, enumName, value);
    }
}
