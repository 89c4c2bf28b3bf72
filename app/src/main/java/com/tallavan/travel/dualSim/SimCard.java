/*
 * Plain holder for one SIM slot's data, filled field by field in SimManager.getAllSims, where id
 * is the slot number starting at 1; toString lists every field for logging.
 */
package com.tallavan.travel.dualSim;

public class SimCard {
    public int id;
    public int simId;
    /** 卡状态 */
    public int state;
    public int phoneType;
    public int networkType;
    public String operator;
    public String operatorName;

    @Override
    public String toString() {
        return "SimCard [id=" + id + ", simId=" + simId + ", state=" + state + ", phoneType=" + phoneType
                + ", networkType=" + networkType + ", operator=" + operator + ", operatorName=" + operatorName + "]";
    }

}
