// Stand-in for the Bukkit API.
package org.bukkit;

public enum ChatColor {
    RED('c'), GREEN('a'), YELLOW('e'), AQUA('b'), GRAY('7'), DARK_GRAY('8');

    private final char code;

    ChatColor(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "§" + code;
    }

    public static String translateAlternateColorCodes(char altColorChar, String textToTranslate) {
        char[] chars = textToTranslate.toCharArray();
        for (int i = 0; i + 1 < chars.length; i++) {
            char next = Character.toLowerCase(chars[i + 1]);
            // Unlike Bukkit, x is not among the translated code letters.
            if (chars[i] == altColorChar && "0123456789abcdefklmnor".indexOf(next) >= 0) {
                chars[i] = '§';
                chars[i + 1] = next;
            }
        }
        return new String(chars);
    }
}
