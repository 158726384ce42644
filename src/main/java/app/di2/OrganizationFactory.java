/*
 * Supplies the organization-list pieces: a ListFilterFactory with no behaviour beyond the
 * interface defaults, and an AppSettingsBinder that is a new SignUpPromptBinder on every call. The
 * class has no fields and neither method reads shared state, so the methods can be called in any
 * order and their results are independent of each other.
 */
package app.di2;

import app.filter.AppSettingsBinder;
import app.filter.ListFilter;
import app.filter.ListFilterFactory;
import app.meta.AppMetaField;
import app.meta.ScanResultFilter;
import app.ui.signup.SignUpPromptBinder;
import cc.zenbefen.model.core.organization.OrganizationType;
import java.util.ArrayList;

public final class OrganizationFactory {
   /**
    * Each call returns a new anonymous ListFilterFactory; every method forwards to
    * ListFilterFactory's own default.
    */
   public final ListFilterFactory createOrganizationStore() {
      return new ListFilterFactory() {
         @Override
         public ListFilter createListProcessor() {
            return ListFilterFactory.super.createListProcessor();
         }
         
         @Override
         public ScanResultFilter createOrganizationFilter(String action, OrganizationType type) {
            return ListFilterFactory.super.createOrganizationFilter(action, type);
         }
         
         @Override
         public ScanResultFilter createSettingsFilter() {
            return ListFilterFactory.super.createSettingsFilter();
         }
         
         @Override
         public ArrayList processList(ArrayList fields) {
            return ListFilterFactory.super.processList(fields);
         }
         
         @Override
         public ArrayList attachMetaField(ArrayList chain, AppMetaField field, int count) {
            return ListFilterFactory.super.attachMetaField(chain, field, count);
         }
      };
   }
   
   public final AppSettingsBinder createOrganizationFilter() {
      return new SignUpPromptBinder();
   }
}
