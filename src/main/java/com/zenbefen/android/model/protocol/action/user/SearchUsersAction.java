/*
 * Builds paged user searches with id 145 inside a parent organization. Each factory assembles a
 * JSON body with an ascending sort by name, a page size, an offset and an exactFilters object
 * holding parentId, and optionally adds a search term. It then hands the body to the private
 * constructor, which also keeps the offset and query for reading back and parceling.
 */
package com.zenbefen.android.model.protocol.action.user;

import android.os.Parcel;

import com.zenbefen.android.model.protocol.ServerAction;
import com.google.gson.JsonObject;

public class SearchUsersAction extends ServerAction {

    public static final Creator<SearchUsersAction> CREATOR = new Creator<SearchUsersAction>() {
        public SearchUsersAction createFromParcel(Parcel in) {
            return new SearchUsersAction(in);
        }

        public SearchUsersAction[] newArray(int size) {
            return new SearchUsersAction[size];
        }
    };

    /**
     * Default page size for the two factories that take no limit argument.
     */
    public static final int LIMIT = 20;

    /**
     * For example, offset 40 and orgId 7 give
     * {"order":"ASC","sortBy":"name","limit":20,"offset":40,"exactFilters":{"parentId":7}}, and
     * getQuery then returns null.
     */
    public static SearchUsersAction searchByParentOrgId(int offset, int orgId) {
        JsonObject wrapper = new JsonObject();
        wrapper.addProperty("order", "ASC");
        wrapper.addProperty("sortBy", "name");
        wrapper.addProperty("limit", LIMIT);
        wrapper.addProperty("offset", offset);

        JsonObject filters = new JsonObject();
        filters.addProperty("parentId", orgId);
        wrapper.add("exactFilters", filters);

        return new SearchUsersAction(wrapper, offset, null);
    }

    public static SearchUsersAction searchByParentOrgIdAndQuery(String query, int offset, int orgId) {
        JsonObject wrapper = new JsonObject();
        // A null, empty or whitespace-only query leaves out the search key, but the raw query is
        // still stored. So "  " puts no search in the body while getQuery returns "  ".
        if (query != null && query.trim().length() > 0) {
            wrapper.addProperty("search", query);
        }
        wrapper.addProperty("order", "ASC");
        wrapper.addProperty("sortBy", "name");
        wrapper.addProperty("limit", LIMIT);
        wrapper.addProperty("offset", offset);

        JsonObject filters = new JsonObject();
        filters.addProperty("parentId", orgId);
        wrapper.add("exactFilters", filters);

        return new SearchUsersAction(wrapper, offset, query);
    }

    /**
     * Works like the overload above but takes a caller-given limit, which is sent unchecked, so
     * zero or negative values reach the body as they are.
     */
    public static SearchUsersAction searchByParentOrgIdAndQuery(String query, int offset, int limit, int orgId) {
        JsonObject wrapper = new JsonObject();
        if (query != null && query.trim().length() > 0) {
            wrapper.addProperty("search", query);
        }
        wrapper.addProperty("order", "ASC");
        wrapper.addProperty("sortBy", "name");
        wrapper.addProperty("limit", limit);
        wrapper.addProperty("offset", offset);

        JsonObject filters = new JsonObject();
        filters.addProperty("parentId", orgId);
        wrapper.add("exactFilters", filters);

        return new SearchUsersAction(wrapper, offset, query);
    }

    /**
     * Kept next to the body so holders of the action can read back the offset and query. Both are
     * fixed at construction and do not affect the already built body.
     */
    private final String query;
    private final int offset;

    public int getOffset() {
        return offset;
    }

    public String getQuery() {
        return query;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(query);
        parcel.writeInt(offset);
    }

    private SearchUsersAction(JsonObject body, int offset, String query) {
        super((short) 145);
        this.query = query;
        this.offset = offset;
        setBody(body.toString());
    }

    /**
     * Reads the query and then the offset, the order writeToParcel uses.
     */
    private SearchUsersAction(Parcel in) {
        super(in);
        query = in.readString();
        offset = in.readInt();
    }
}
