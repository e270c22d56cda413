/*
 * A section entry among Staffs that carries only its title and always answers true to isSection.
 */
package com.valdanor;

public class StaffDepartments implements Staffs {
    private final String title;

    public StaffDepartments(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public boolean isSection() {
        return true;
    }

}
