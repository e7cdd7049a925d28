/*
 * Holds a single equip_id string, which stays null until setEquip_id assigns it.
 */
package com.evvenix.fff.bean;

public class EquipBasicBean {
    private String equip_id;

    public String getEquip_id() {
        return equip_id;
    }

    public void setEquip_id(String equip_id) {
        this.equip_id = equip_id;
    }
}
