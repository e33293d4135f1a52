/*
 * Serializable record of one main entry with an integer id, a title, a sensitivity flag and a list
 * of DetailsSub rows; the adapter passes it whole as an Intent extra, so for that serialization to
 * succeed the DetailsSub items must be serializable too.
 */
package Models;

import java.io.Serializable;
import java.util.List;

public class DetailsMain implements Serializable {

    private int id;
    private String title;
    private boolean sensitiveData;
    private List<DetailsSub> detailsBuffer;

    public boolean isSensitiveData() {
        return sensitiveData;
    }

    public void setSensitiveData(boolean sensitiveData) {
        this.sensitiveData = sensitiveData;
    }

    /**
     * Leaves sensitiveData at its default false, so an entry built here is unlocked until
     * setSensitiveData(true) is called.
     */
    public DetailsMain(int detail_id, String title, List<DetailsSub> detailsBuffer) {
        this.id = detail_id;
        this.title = title;
        this.detailsBuffer = detailsBuffer;

    }

    public DetailsMain() {}

    public int getId() { return id; }

    public void setId(int id) { this.id = id; }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<DetailsSub> getDetailsBuffer() {
        return detailsBuffer;
    }

    public void setDetailsBuffer(List<DetailsSub> detailsBuffer) {
        this.detailsBuffer = detailsBuffer;
    }

}
