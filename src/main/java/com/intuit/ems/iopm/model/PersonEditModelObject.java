/*
 * Holds one editable field's current text and whether it failed validation.
 */
package com.intuit.ems.iopm.model;

public class PersonEditModelObject {

    public boolean invalid = false;
    public String  value;

    public PersonEditModelObject(String value) {
        this.value = value;
    }
}
