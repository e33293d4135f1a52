package Models;

import java.io.Serializable;

/**
 * One key/value row of a DetailsMain record, stored in DETAILS_SUB under main_id. Serializable
 * because it travels inside DetailsMain in Intent extras.
 */
public class DetailsSub implements Serializable {

    private int id;
    private int main_id;
    private String key;
    private String value;

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public void setMain_id(int main_id) { this.main_id = main_id; }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
