package com.velretec.valleza;

/**
 * Builds pipe-separated command strings, each ending in "|".
 */
final public class CommandEncoder {

    public static String encode(String ...args) {
        // For example, encode("a", "b") gives "3|a|b|".
        String select = "3|";
        StringBuilder encoder = new StringBuilder(select);
        for(String command: args) {
            encoder.append(command);
            encoder.append("|");
        }

        return encoder.toString();
    }

    public final static class NonEmptyCommandEncoder {

        /**
         * Empty arguments are skipped, so ("a", "", "b") gives "4|a|b|". A null argument throws.
         */
        public static String encodeNonEmpty(String ...args) {
            String select = "4|";
            StringBuilder encoder = new StringBuilder(select);
            for (String command : args) {
                if (command.isEmpty())
                    continue;
                encoder.append(command);
                encoder.append("|");
            }
            return encoder.toString();
        }
    }
}
