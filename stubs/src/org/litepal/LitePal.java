// Stand-in for LitePal's entry point (org.litepal): queries over the SQLite table made from a model class.
package org.litepal;

public class LitePal {

    /** conditions: a where clause with ? marks, then its values. */
    public static FluentQuery where(String... conditions) {
        return new FluentQuery(conditions);
    }
}
