/*
 * Tests how validation results are drawn on single components of the "form" window. The static
 * helper results builds the map the handlers take, keyed by component name, with one
 * ValidationMessage per text. ToolTipValidationResultHandler wraps a component's border in a
 * CompoundBorder whose inner part is a ValidationBorder, and adds a JXGlassBox to the glass pane.
 * SpotValidationResultHandler replaces the border with a TitledBorderEx carrying the messages.
 * Setup saves the "name" field's border so each test can check that clearing results restores
 * exactly that object; one test drives the real pointer with Robot.
 */
package jp.co.renriza.terasoluna.fw.client.swing.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Point;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.RootPaneContainer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;

import jp.co.renriza.terasoluna.fw.client.FormFrame;
import jp.co.renriza.terasoluna.fw.client.component.UIList;
import jp.co.renriza.terasoluna.fw.client.component.UIWindow;
import jp.co.renriza.terasoluna.fw.client.validator.ValidationMessage;

import org.jdesktop.swingx.JXGlassBox;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Validation results shown on each component.
 */
public class ComponentValidationDisplayTest {

    private UIWindow form;

    /**
     * The text field that the handlers decorate in most tests.
     */
    private JComponent name;

    /**
     * The field's border before any handler ran; assertSame against it checks the very same object
     * comes back after clearing.
     */
    private Border original;

    @Before
    public void start() {
        form = FormFrame.start("form");
        name = (JComponent) form.find("name").getComponent();
        original = name.getBorder();
    }

    @After
    public void dispose() {
        FormFrame.disposeViews();
    }

    /**
     * Builds a one-entry map from the name to its messages, each with key "errors." plus the name.
     * For example, results("name", "a", "b") gives {"name": [a, b]}, while results("name") maps
     * the name to an empty list, which the handlers treat as clearing it. The helper is
     * package-private static so the other validation tests import it.
     */
    static Map<String, List<ValidationMessage>> results(String name, String... messages) {
        Map<String, List<ValidationMessage>> results = new HashMap<String, List<ValidationMessage>>();
        List<ValidationMessage> list = new ArrayList<ValidationMessage>();
        for (String message : messages) {
            list.add(new ValidationMessage(name, "errors." + name, message));
        }
        results.put(name, list);
        return results;
    }

    @Test
    public void toolTipHandlerFramesTheComponent() {
        ToolTipValidationResultHandler handler = new ToolTipValidationResultHandler();
        handler.handle(form, results("name", "name is required"));

        // The original border becomes the outside part, and the ValidationBorder is drawn inside
        // it.
        CompoundBorder border = (CompoundBorder) name.getBorder();
        assertSame(original, border.getOutsideBorder());
        assertTrue(border.getInsideBorder() instanceof ValidationBorder);
        JComponent glassPane = (JComponent) ((RootPaneContainer) form.getComponent()).getGlassPane();
        // The message box is expected as the first child of the glass pane.
        assertTrue(glassPane.getComponent(0) instanceof JXGlassBox);

        // no result for the component keeps its messages; an empty one clears them
        handler.handle(form, Collections.<String, List<ValidationMessage>> emptyMap());
        assertSame(border, name.getBorder());
        handler.handle(form, results("name"));
        assertSame(original, name.getBorder());
    }

    /**
     * Sleeps 1.5 s so any delayed show or hide of the box has time to happen. It then flushes
     * FormFrame's pending events before reading whether the box is visible.
     */
    private static boolean boxShown(ValidationBorder border) throws Exception {
        Thread.sleep(1500);
        FormFrame.flush();
        return border.isMessageBoxVisible();
    }

    @Test
    public void tipIconOpensTheBoxOnlyWhileThePointerRests() throws Exception {
        new ToolTipValidationResultHandler().handle(form, results("name", "name is required"));
        ValidationBorder border =
                (ValidationBorder) ((CompoundBorder) name.getBorder()).getInsideBorder();
        // Robot moves the real pointer and clicks. setAutoDelay(20) pauses 20 ms after each
        // generated event, so events are handled one by one.
        Robot robot = new Robot();
        robot.setAutoDelay(20);
        // focus moves away (the first click activates the window), and the box with it
        FormFrame.click(robot, form.find("age"));
        FormFrame.click(robot, form.find("age"));
        assertFalse(boxShown(border));

        // the 8x8 tip icon sits in the lower left corner
        Point icon = name.getLocationOnScreen();
        // Moves 3 pixels right and to height minus 4 down. For a 24-pixel-high field that is (3,
        // 20), inside an 8x8 icon covering x 0 to 7 and y 16 to 23.
        icon.translate(3, name.getHeight() - 4);
        robot.mouseMove(icon.x, icon.y);
        // The second move, one pixel over, makes sure a motion event is delivered inside the icon
        // even if the pointer was already there.
        robot.mouseMove(icon.x + 1, icon.y);
        assertTrue(boxShown(border));
        // Forty pixels up puts the pointer outside the icon, so the box must hide again.
        robot.mouseMove(icon.x, icon.y - 40);
        assertFalse(boxShown(border));

        // leaving before the delay ends cancels the box
        robot.mouseMove(icon.x, icon.y);
        // Here the pointer enters and leaves at once, before the delay has passed.
        robot.mouseMove(icon.x + 1, icon.y);
        robot.mouseMove(icon.x, icon.y - 40);
        assertFalse(boxShown(border));
    }

    @Test
    public void boxShowsTheBordersOwnIcon() throws Exception {
        // A blank 4x4 icon, a fresh object, so assertSame can prove the box shows exactly the icon
        // passed to the border.
        final Icon icon = new ImageIcon(new BufferedImage(4, 4, BufferedImage.TYPE_INT_ARGB));
        JComponent glassPane =
                (JComponent) ((RootPaneContainer) form.getComponent()).getGlassPane();
        // The border is built on the event thread, since it adds to Swing components.
        // invokeAndWait returns only once it is built, and its constructor alone must put the box
        // on the glass pane.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                new ValidationBorder(name, results("name", "required").get("name"), icon, icon,
                        SwingConstants.EAST, Color.blue);
            }
        });
        JXGlassBox box = (JXGlassBox) glassPane.getComponent(0);
        // The box's first child is expected to be a JLabel carrying the border's icon.
        assertSame(icon, ((JLabel) box.getComponent(0)).getIcon());
    }

    @Test
    public void spotHandlerWritesUnderTheComponent() {
        SpotValidationResultHandler handler = new SpotValidationResultHandler();
        handler.handle(form, results("name", "required", "too short"));

        TitledBorderEx border = (TitledBorderEx) name.getBorder();
        // Each message is followed by a space, so "required" and "too short" give "required too
        // short " with a trailing space. The title is red, and the original border is kept inside
        // the titled one.
        assertEquals("required too short ", border.getTitle());
        assertEquals(Color.red, border.getTitleColor());
        assertSame(original, border.getBorder());

        handler.handle(form, results("name"));
        assertSame(original, name.getBorder());
    }

    @Test
    public void listsGoToTheirHook() {
        final List<UIList> lists = new ArrayList<UIList>();
        JComponent list = (JComponent) form.find("list").getComponent();
        Border listBorder = list.getBorder();
        // This subclass overrides updateListComponent only to record its calls. List components go
        // to this hook instead of getting a decorated border, as the unchanged border checked
        // below shows.
        new ToolTipValidationResultHandler() {
            @Override
            protected void updateListComponent(UIList uiList, List<ValidationMessage> messages) {
                lists.add(uiList);
            }
        }.handle(form, results("list", "choose one"));

        // The hook must run exactly once, with the UIList that wraps the "list" component.
        assertEquals(1, lists.size());
        assertSame(list, lists.get(0).getComponent());
        assertSame(listBorder, list.getBorder());
    }

    @Test
    public void ignoresUnknownComponents() {
        // A result for a name with no matching component is skipped without an exception, and
        // other components keep their borders.
        new SpotValidationResultHandler().handle(form, results("nothing", "x"));
        assertSame(original, name.getBorder());
    }
}
