/*
 * Serializable holder for a list of CitysInfo. setList keeps the reference it is given, and the
 * list stays null until setList is called.
 */
package com.dradatro.usedcar.entity;

import java.io.Serializable;
import java.util.List;

public class CitysMessage implements Serializable {
    private static final long serialVersionUID = 408684550024156766L;
    private List<CitysInfo> list;

    public List<CitysInfo> getList() {
        return list;
    }

    public void setList(List<CitysInfo> list) {
        this.list = list;
    }

    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
