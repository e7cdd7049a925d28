/*
 * Holds a single equip_compound_id string, which stays null until setEquip_compound_id assigns it.
 */
package com.evvenix.fff.bean;

public class EquipUpgradeBean {
    private String equip_compound_id;

    public String getEquip_compound_id() {
        return equip_compound_id;
    }

    public void setEquip_compound_id(String equip_compound_id) {
        this.equip_compound_id = equip_compound_id;
    }
}
