/*
 * Joins command strings into pipe-delimited messages. encode starts with "3|" and keeps every
 * argument, while encodeNonEmpty starts with "4|" and skips empty ones. Each kept item is followed
 * by "|", e.g. ("a", "", "b") gives "3|a||b|" and "4|a|b|".
 */
package com.velretec.valleza;

final public class CommandEncoder {

    /**
     * With no arguments the result is just "3|".
     */
    public static String encode(String ...args) {
        StringBuilder encoder = new StringBuilder("3|");
        for(String command: args) {
            encoder.append(command);
            encoder.append("|");
        }

        return encoder.toString();
    }

    public final static class NonEmptyCommandEncoder {

        public static String encodeNonEmpty(String ...args) {
            StringBuilder encoder = new StringBuilder("4|");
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
