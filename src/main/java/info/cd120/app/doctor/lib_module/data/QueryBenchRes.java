/*
 * Holds workbench figures from a response: admission counts for today and overall, comment and
 * drug-back counts, a team-membership flag and a refusal rate.
 */
package info.cd120.app.doctor.lib_module.data;

public class QueryBenchRes {

    /**
     * The refusal rate is a String rather than a number, so callers get the text as it was set and
     * must parse it before doing arithmetic.
     */
    private String refusalRate;
    private int todayAdmAmount;
    private int totalAdmAmount;
    private int totalCommentAmount;

    private int drugBackAmount;
    /**
     * Until they are set, the counters read 0 and this flag reads false.
     */
    private boolean inTeam;

    public int getDrugBackAmount() {
        return drugBackAmount;
    }

    public void setDrugBackAmount(int drugBackAmount) {
        this.drugBackAmount = drugBackAmount;
    }

    public boolean isInTeam() {
        return inTeam;
    }

    public void setInTeam(boolean inTeam) {
        this.inTeam = inTeam;
    }

    public int getTodayAdmAmount() {
        return todayAdmAmount;
    }

    public void setTodayAdmAmount(int todayAdmAmount) {
        this.todayAdmAmount = todayAdmAmount;
    }

    public int getTotalAdmAmount() {
        return totalAdmAmount;
    }

    public void setTotalAdmAmount(int totalAdmAmount) {
        this.totalAdmAmount = totalAdmAmount;
    }

    public int getTotalCommentAmount() {
        return totalCommentAmount;
    }

    public void setTotalCommentAmount(int totalCommentAmount) {
        this.totalCommentAmount = totalCommentAmount;
    }

    public String getRefusalRate() {
        return refusalRate;
    }

    public void setRefusalRate(String refusalRate) {
        this.refusalRate = refusalRate;
    }
}
