/*
 * The ZenbefenService is built without being started and gets a fresh AutomationRepository.
 * link.screen passes every response from the link to the registry's interceptor for that action
 * id, together with the service. Actions go out through link.events, and the test polls the
 * repository until it shows each answer. The automation list comes first, so the deletion can look
 * up an id from it.
 */
package cc.zenbefen.automation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.transport.ActionHandlerRegistry;
import app.transport.TransportInterceptor;
import cc.zenbefen.client.protocol.action.automation.DeleteAutomationAction;
import cc.zenbefen.client.protocol.action.automation.GetAutomationListAction;
import cc.zenbefen.client.protocol.action.automation.GetAutomationTemplateListAction;
import cc.zenbefen.constructor.ServerLink;
import cc.zenbefen.model.core.automation.AutomationListEntry;
import cc.zenbefen.model.repository.AutomationRepository;
import cc.zenbefen.service.ZenbefenService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The service keeps the automation repository in step with the server: the registry's
 * interceptors see each answer as the service hands it on (the list, the templates, a deletion).
 */
@RunWith(RobolectricTestRunner.class)
public class AutomationRepositorySyncTest {

    private final ServerLink link = new ServerLink();

    @After
    public void close() {
        link.close();
    }

    @Test
    public void repositoryFollowsTheServersAutomations() {
        // get() returns the service without running its lifecycle callbacks; only the repository
        // and interceptors are exercised.
        ZenbefenService service = Robolectric.buildService(ZenbefenService.class).get();
        service.automationRepository = new AutomationRepository();
        ActionHandlerRegistry registry = new ActionHandlerRegistry();
        link.screen = response -> {
            TransportInterceptor interceptor = registry.getHandler(response.getActionId());
            // A response whose action id has no registered interceptor is ignored.
            if (interceptor != null) {
                interceptor.onTransportResponse(response, service);
            }
        };

        link.events.onServerAction(new GetAutomationListAction(true));
        link.until(() -> names(service).size() == 3);
        link.events.onServerAction(new GetAutomationTemplateListAction());
        link.until(() -> service.automationRepository.getAutomationTemplates() != null);

        // The id is looked up from the repository's current list, not known in advance.
        link.events.onServerAction(new DeleteAutomationAction(id(service, "All off")));
        link.until(() -> names(service).size() == 2);
        // The names are sorted before comparing, so the repository's order does not matter.
        assertEquals(List.of("Evening light", "Kitchen plug on"), names(service).stream().sorted().toList());
        // Deleting an automation leaves the loaded templates in place.
        assertNotNull(service.automationRepository.getAutomationTemplates());
    }

    private static int id(ZenbefenService service, String name) {
        for (AutomationListEntry entry : service.automationRepository.getAutomationList()) {
            if (name.equals(entry.getName())) {
                return entry.getId();
            }
        }
        // Unlike a null, a missing name fails at once with the name in the message.
        throw new AssertionError("no automation " + name);
    }

    private static List<String> names(ZenbefenService service) {
        List<String> names = new ArrayList<>();
        AutomationListEntry[] entries = service.automationRepository.getAutomationList();
        // The list is null until the first answer arrives, which gives an empty result, so the
        // size checks keep polling.
        if (entries != null) {
            for (AutomationListEntry entry : entries) {
                names.add(entry.getName());
            }
        }
        return names;
    }
}
