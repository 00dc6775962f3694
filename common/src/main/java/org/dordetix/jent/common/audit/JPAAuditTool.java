package org.dordetix.jent.common.audit;

import java.util.HashMap;
import java.util.Map;

/**
 * Parent class for tools that audit the data seeded into the database
 * and collect the results in a {@link LoaderAuditor}.
 */
public abstract class JPAAuditTool {
    int txRate;
    int itemsPerTxRate;

    public JPAAuditTool (String txRateValue, String itemsPerTxRateValue) {
        txRate = Integer.parseInt(txRateValue);
        if(txRate <= 0) {
            throw new IllegalArgumentException("txRate is " + txRate + ", must be >0");

        }
        itemsPerTxRate =  Integer.parseInt(itemsPerTxRateValue);
        if(itemsPerTxRate <= 0) {
            throw new IllegalArgumentException("itemsPerTxRate is " + itemsPerTxRate + ", must be >0");

        }
        
    }

    abstract public LoaderAuditor run(LoaderAuditor auditor);
    public int getTxRate() {
        return txRate;
    }
    public int getItemsPerTxRate() {
        return itemsPerTxRate;
    }

    protected Map<String,String> getIdempotentEMProperties(){
        // ensure we will not drop or create data
        Map<String,String> props = new HashMap<>();
        props.put("javax.persistence.schema-generation.database.action", "none");
        return(props);
    }
}
