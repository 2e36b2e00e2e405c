package com.brareto.sa.data.Model.ConversationModel;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A cancel reason. Callers use select both as the property isSelect and as isSelect()/setSelect(),
 * hence a Java bean; select has no JSON key.
 */
public class ReasonModel implements Serializable {
    @SerializedName("id")
    private Integer id;

    @SerializedName("reason")
    private String reason;

    /**
     * Being transient, this is skipped by Gson in both directions and by Java serialization. A
     * reason passed on as Serializable arrives unselected.
     */
    private transient boolean select;

    /**
     * May be null when the reply has no id.
     */
    public Integer getId() {
        return id;
    }

    public String getReason() {
        return reason;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
