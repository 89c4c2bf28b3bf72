/*
 * Holds a contact's name, number, id and one sort character; contacts order by that character
 * alone.
 */
package com.tallavan.travel.bean;

import java.io.Serializable;

public class SimContactInfo implements Comparable<SimContactInfo>, Serializable{
    public String name;
    public String number;
    public int contact_id;

    public char sort_key;


	public SimContactInfo() {
		super();
	}
	
    public SimContactInfo(String name, String number, int contact_id, char sort_key) {
		super();
		this.name = name;
		this.number = number;
		this.contact_id = contact_id;
		this.sort_key = sort_key;
	}

	@Override
    public int compareTo(SimContactInfo another) {
        // Compares chars by code value, so 'A' sorts before 'a'; equal keys give 0 whatever the
        // names.
        return this.sort_key < another.sort_key ? -1 : this.sort_key > another.sort_key ? 1 : 0;
    }
}
