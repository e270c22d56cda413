/*
 * A name row in the staff list; isSection is always false, so it is never a header.
 */
package com.valdanor;

public class StaffNames implements Staffs {
    public final String staffName;

    public StaffNames(String name) {
        this.staffName = name;
    }

    @Override
    public boolean isSection() {
        return false;
    }

}
