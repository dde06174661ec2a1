package com.brivitro.utils;

/**
 * A BLE device seen in a scan or named by JS: its advertised name and its MAC address.
 */
public class EntityDevice {
    private String name;
    /**
     * MAC address as text; connect() upper-cases it before use, so either case works here.
     */
    private String address;

    public EntityDevice() {
    }

    public EntityDevice(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
