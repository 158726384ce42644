/*
 * Builds SEARCH_USERS requests for one page of users under a parent organization, sorted by name
 * ascending, with an optional text search. The shorter factories use the default page size LIMIT
 * and delegate to the four-argument factory, which assembles the JSON body. The query and offset
 * are also kept as fields and parceled, so whoever holds the action can read them back, for
 * example to work out the next page.
 */
package cc.zenbefen.client.protocol.action.user;

import android.os.Parcel;
import android.os.Parcelable;

import cc.zenbefen.client.protocol.Action;
import cc.zenbefen.client.protocol.ServerAction;

import com.google.gson.JsonObject;

public class SearchUsersAction extends ServerAction {

    /**
     * Page size used by the factories that take no explicit limit.
     */
    public static final int LIMIT = 20;

    private final String query;

    private final int offset;

    public static SearchUsersAction searchByParentOrgId(int offset, int parentOrgId) {
        return searchByParentOrgIdAndQuery(null, offset, LIMIT, parentOrgId);
    }

    public static SearchUsersAction searchByParentOrgIdAndQuery(String query, int offset, int parentOrgId) {
        return searchByParentOrgIdAndQuery(query, offset, LIMIT, parentOrgId);
    }

    public int getOffset() {
        return this.offset;
    }

    public String getQuery() {
        return this.query;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // Order must match the Parcel constructor: query first, then offset.
        dest.writeString(this.query);
        dest.writeInt(this.offset);
    }

    private SearchUsersAction(JsonObject body, int offset, String query) {
        super(Action.SEARCH_USERS);
        this.query = query;
        this.offset = offset;
        this.setBody(body.toString());
    }

    public static SearchUsersAction searchByParentOrgIdAndQuery(String query, int offset, int limit, int parentOrgId) {
        JsonObject body = new JsonObject();
        // A null or blank query omits the search key, so a query of only spaces lists every user
        // under the organization; when present, the untrimmed query is what is sent and stored.
        if (query != null && query.trim().length() > 0) {
            body.addProperty("search", query);
        }

        body.addProperty("order", "ASC");
        body.addProperty("sortBy", "name");
        body.addProperty("limit", limit);
        body.addProperty("offset", offset);

        // parentOrgId goes into a nested exactFilters object, so parentOrgId 5 yields
        // "exactFilters":{"parentId":5}.
        JsonObject exactFilters = new JsonObject();
        exactFilters.addProperty("parentId", parentOrgId);
        body.add("exactFilters", exactFilters);
        return new SearchUsersAction(body, offset, query);
    }

    private SearchUsersAction(Parcel in) {
        super(in);
        this.query = in.readString();
        this.offset = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<SearchUsersAction> CREATOR = new Parcelable.Creator<SearchUsersAction>() {
        @Override
        public SearchUsersAction createFromParcel(Parcel in) {
            return new SearchUsersAction(in);
        }

        @Override
        public SearchUsersAction[] newArray(int size) {
            return new SearchUsersAction[size];
        }
    };
}
