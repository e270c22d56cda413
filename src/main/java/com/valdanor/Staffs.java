/*
 * Common row type for the staff list; isSection separates header rows from name rows.
 */
package com.valdanor;

public interface Staffs {
    public boolean isSection();
}
