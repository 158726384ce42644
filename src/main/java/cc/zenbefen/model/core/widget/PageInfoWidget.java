/*
 * Read and replace a widget's PageInfo.
 */
package cc.zenbefen.model.core.widget;

import cc.zenbefen.model.core.widget.controllers.PageInfo;

public interface PageInfoWidget {
    PageInfo getPageInfo();
    void setPageInfo(PageInfo pageInfo);
}
