package jp.co.renriza.terasoluna.fw.client.swing.validation;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Composite;
import java.awt.Container;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.net.URL;
import java.util.List;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.LineBorder;
import javax.swing.event.MouseInputAdapter;
import javax.swing.event.MouseInputListener;

import jp.co.renriza.terasoluna.fw.client.validator.ValidationMessage;

import org.jdesktop.swingx.JXGlassBox;

/**
 * The Class ValidationBorder.
 * 
 */

public class ValidationBorder implements Border, Serializable {
    
    /**
     * Default invalid color (red).
     */
    protected static final Color DEFAULT_INVALID_COLOR = Color.red;

    /**
     * Default invalid icon(error).
     */
    protected static Icon defaultInvalidIcon = null;

    /**
     * Default invalid tip icon(error).
     */
    protected static Icon defaultInvalidTipIcon = null;

    static {
        URL url = ValidationBorder.class
                .getResource("resources/red-tipicon.png");
        defaultInvalidIcon = new ImageIcon(url);
        url = ValidationBorder.class
                .getResource("resources/red-tipicon8x8.PNG");
        defaultInvalidTipIcon = new ImageIcon(url);
    }

    /**
     * Validation messages to show.
     */
    protected List<ValidationMessage> messages = null;

    /**
     * Target component.
     */
    protected JComponent jComponent = null;

    /**
     * Glass pane of the target component's root pane.
     */
    protected Container glassPane = null;

    /**
     * Focus listener.
     */
    protected FocusListener focusListener = null;

    /**
     * Border property change listener.
     */
    protected PropertyChangeListener changeListener = null;

    /**
     * Mouse input listener.
     */
    protected MouseInputListener mouseListener = null;

    /**
     * Timer that delays showing the message box.
     */
    protected Timer messageBoxTimer = null;

    /**
     * X position that triggered the timer.
     */
    protected int triggerX = 0;

    /**
     * Y position that triggered the timer.
     */
    protected int triggerY = 0;

    /**
     * Invalid color.
     */
    protected Color invalidColor = null;

    /**
     * Invalid icon.
     */
    protected Icon invalidIcon = null;

    /**
     * Invalid tip icon.
     */
    protected Icon invalidTipIcon = null;

    /**
     * Tip icon position.
     */
    protected int iconPosition = 0;

    /**
     * Bounds of the tip icon.
     */
    protected Rectangle tipIconBounds = new Rectangle();

    /**
     * Message box.
     */
    protected JXGlassBox messageBox = null;

    private static final long serialVersionUID = 4655198484868514481L;

    /**
     * Fires after the one-second hover delay. The timer is stopped first because a Swing Timer
     * repeats by default, so without the stop the box would be rebuilt every second. The box opens
     * at the point where the hover started.
     */
    protected class ShowMesasgeBoxTrigger implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            messageBoxTimer.stop();
            showMessageBox(triggerX, triggerY);
        }
    }

    /**
     * Instantiates a new validation border.
     * 
     * @param jComponent
     *            javax.swing.JComponent
     * @param messages
     *            List<ValidationMessage>
     */
    public ValidationBorder(JComponent jComponent,
            List<ValidationMessage> messages) {
        this(jComponent, messages, defaultInvalidIcon, defaultInvalidTipIcon,
                SwingConstants.SOUTH_WEST, DEFAULT_INVALID_COLOR);
    }

    /**
     * Instantiates a new validation border.
     * 
     * @param jComponent
     *            javax.swing.JComponent
     * @param messages
     *            List<ValidationMessage>
     * @param invalidColor
     *            Color
     */
    public ValidationBorder(JComponent jComponent,
            List<ValidationMessage> messages, Color invalidColor) {
        this(jComponent, messages, defaultInvalidIcon, defaultInvalidTipIcon,
                SwingConstants.SOUTH_WEST, invalidColor);
    }

    /**
     * Instantiates a new validation border.
     * 
     * @param jComponent
     *            javax.swing.JComponent
     * @param messages
     *            List<ValidationMessage>
     * @param iconPosition
     *            position
     */
    public ValidationBorder(JComponent jComponent,
            List<ValidationMessage> messages, int iconPosition) {
        this(jComponent, messages, defaultInvalidIcon, defaultInvalidTipIcon,
                iconPosition, DEFAULT_INVALID_COLOR);
    }

    /**
     * Instantiates a new validation border.
     * 
     * @param jComponent
     *            javax.swing.JComponent
     * @param messages
     *            List<ValidationMessage>
     * @param iconPosition
     *            int 
     * @param invalidColor
     *            Color
     */
    public ValidationBorder(JComponent jComponent,
            List<ValidationMessage> messages, int iconPosition,
            Color invalidColor) {
        this(jComponent, messages, defaultInvalidIcon, defaultInvalidTipIcon,
                iconPosition, invalidColor);
    }

    /**
     * Instantiates a new validation border.
     * 
     * @param jComponent
     *            javax.swing.JComponent
     * @param messages
     *            List<ValidationMessage>
     * @param invalidIcon
     *            Icon
     * @param invalidTipIcon
     *            Icon
     * @param iconPosition
     *            int
     * @param invalidColor
     *            Color
     */
    public ValidationBorder(JComponent jComponent,
            List<ValidationMessage> messages, Icon invalidIcon,
            Icon invalidTipIcon, int iconPosition, Color invalidColor) {
        this.messages = messages;
        this.jComponent = jComponent;
        this.invalidColor = invalidColor;
        this.invalidIcon = invalidIcon;
        this.invalidTipIcon = invalidTipIcon;
        this.iconPosition = iconPosition;

        // The component must already be inside a root pane, because getGlassPane reads its root
        // pane directly.
        glassPane = getGlassPane(this.jComponent);

        // With no usable glass pane, no listeners are added and no box is shown. The border still
        // paints its frame and tip icon.
        if (glassPane == null)
            return;

        addFocusListener(this.jComponent);
        addPropertyChangeListener(this.jComponent);
        addMouseInputListener(this.jComponent);
        
        Rectangle bounds = this.jComponent.getBounds();
        // The box is anchored at the top edge, four fifths of the way across. For example, a width
        // of 200 gives x = 160.
        int x = bounds.width * 4 / 5;
        this.jComponent.repaint();
        // The message box is shown as soon as the border is created.
        showMessageBox(x, 0);
    }

    /**
     * Paints the tip icon and the border.
     * 
     * @param c
     *            c
     * @param g
     *            g
     * @param x
     *            x
     * @param y
     *            y
     * @param width
     *            width
     * @param height
     *            height
     */
    public void paintBorder(Component c, Graphics g, int x, int y, int width,
            int height) {
        Graphics2D g2d = (Graphics2D) g;

        // Only the size is refreshed on every paint. For a position not handled below, x and y
        // keep their last values, which start at 0,0.
        tipIconBounds.width = invalidTipIcon.getIconWidth();
        tipIconBounds.height = invalidTipIcon.getIconHeight();
        if (iconPosition == SwingConstants.NORTH_EAST) {
            // The icon sits flush with the right edge. For example, a width of 100 and an 8-pixel
            // icon give x = 92.
            tipIconBounds.x = c.getWidth() - tipIconBounds.width;
            tipIconBounds.y = 0;
        } else if (iconPosition == SwingConstants.SOUTH_WEST) {
            tipIconBounds.x = 0;
            tipIconBounds.y = c.getHeight() - tipIconBounds.height;
        } else if (iconPosition == SwingConstants.SOUTH_EAST) {
            tipIconBounds.x = c.getWidth() - tipIconBounds.width;
            tipIconBounds.y = c.getHeight() - tipIconBounds.height;
        } else if (iconPosition == SwingConstants.EAST) {
            tipIconBounds.x = c.getWidth() - tipIconBounds.width;
            // Integer division centres the icon vertically. For example, a height of 25 and an
            // 8-pixel icon give y = 8.
            tipIconBounds.y = (c.getHeight() - tipIconBounds.height) / 2;
        } else if (iconPosition == SwingConstants.WEST) {
            tipIconBounds.x = 0;
            tipIconBounds.y = (c.getHeight() - tipIconBounds.height) / 2;
        }
        // The mouse listener hit-tests against tipIconBounds. Hovering and clicking therefore only
        // work once the border has been painted at least once.
        invalidTipIcon.paintIcon(c, g, tipIconBounds.x, tipIconBounds.y);

        // ------------------------------------------------------
        // Border
        Composite originalComp = g2d.getComposite();
        // The frame is faded to 30% opacity unless the component or one of its descendants has
        // focus.
        if (!hasFocus(c)) {
            g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER,
                    0.3f));
        }
        if (invalidColor != null) {
            Color originalColor = g2d.getColor();
            g2d.setColor(invalidColor);
            // Two nested rectangles give a frame two pixels thick.
            g.drawRect(0, 0, c.getWidth(), c.getHeight());
            g.drawRect(1, 1, c.getWidth() - 2, c.getHeight() - 2);
            g2d.setColor(originalColor);
        }
        // The composite is restored so the fade does not leak into later painting with the same
        // Graphics.
        if (originalComp != null) {
            g2d.setComposite(originalComp);
        }
    }
 
    /**
     * Gets the border insets.
     * 
     * @param c
     *            c
     * @return Insets
     */
    public Insets getBorderInsets(Component c) {
        // Zero insets mean the border takes no layout space. It paints over the component's own
        // content.
        return new Insets(0, 0, 0, 0);
    }

    /**
     * Checks if is border opaque.
     * 
     * @return true, if is border opaque
     */
    public boolean isBorderOpaque() {
        // Not opaque, because only the frame and icon are drawn, and those may be translucent.
        return false;
    }

    /**
     * Shows the message box on the glass pane.
     * 
     * @param x
     *            x
     * @param y
     *            y
     */
    public void showMessageBox(int x, int y) {

        // A new box is built on every call and replaces the field. Any earlier box is only removed
        // through hideMessageBox.
        messageBox = new JXGlassBox();
        messageBox.setAlpha(.9f);
        Color borderColor = (invalidColor == null) ? DEFAULT_INVALID_COLOR
                : invalidColor;
        messageBox.setBorder(new LineBorder(borderColor, 1));
        GridBagLayout layout = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        messageBox.setOpaque(true);
        messageBox.setLayout(layout);

        JLabel iconLabel = new JLabel(invalidIcon);

        constraints.gridx = 0;

        constraints.anchor = GridBagConstraints.NORTHEAST;
        constraints.insets = new Insets(1, 2, 1, 1);
        layout.setConstraints(iconLabel, constraints);
        messageBox.add(iconLabel);
        Box contents = new Box(BoxLayout.Y_AXIS);
        constraints.gridx = 1;
        constraints.anchor = GridBagConstraints.NORTH;
        constraints.insets = new Insets(2, 2, 2, 2);
        layout.setConstraints(contents, constraints);
        messageBox.add(contents);

        // An empty list still shows a box that holds only the icon.
        for (ValidationMessage message : messages) {
            JLabel label = new JLabel(message.getMessage());
            Font font = label.getFont();
            label.setFont(font.deriveFont((float) (font.getSize() - 5)));
            contents.add(label);
        }

        // Clears the glass pane before adding the new box, so only one box is on it at a time.
        hideMessageBox();

        messageBox.showOnGlassPane(glassPane, jComponent, x, y,
                SwingConstants.NORTH);
    }

    /**
     * Hides and removes every component on the glass pane.
     */
    protected void hideMessageBox() {
        // Removes every child of the glass pane, not just this border's box. A box shown by
        // another border on the same root pane goes too.
        Component[] glassPaneChildren = glassPane.getComponents();
        for (Component glassPaneChild : glassPaneChildren) {
            glassPaneChild.setVisible(false);
            glassPane.remove(glassPaneChild);
        }
    }

    /**
     * Checks if is message box visible.
     * 
     * @return true, if is message box visible
     */
    protected boolean isMessageBoxVisible() {
        // A box counts as visible only while it still has a parent. Once hideMessageBox removes
        // it, this returns false.
        return ((messageBox != null) && (messageBox.getParent() != null));
    }

    /**
     * Gets the glass pane of the component's root pane.
     * 
     * @param jComponent
     *            jComponent
     * @return Container, or null if the glass pane is not a container
     */
    protected Container getGlassPane(JComponent jComponent) {
        Component glassComponent = jComponent.getRootPane().getGlassPane();
        if (glassComponent instanceof Container) {
            return (Container) glassComponent;
        }
        return null;
    }

    /**
     * Adds a listener that detaches this border's listeners when the border
     * is replaced.
     * 
     * @param target
     *            target
     */
    protected void addPropertyChangeListener(final Component target) {
        // The listener is created once and reused, so the later removal matches the same instance.
        if (changeListener == null) {
            changeListener = new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent evt) {
                    Border oldBorder = (Border) evt.getOldValue();

                    // oldBorderがこのインスタンスを直接・間接の
                    // 子として含んでいるかどうか。
                    if (containsThis(oldBorder)) {
                        if (isMessageBoxVisible()) {
                            messageBox.setVisible(false);
                        }
                        // Here "this" is the listener itself, which is the same object as
                        // changeListener.
                        target.removePropertyChangeListener("border", this);
                        removeFocusListener(target);
                        removeMouseInputListener(target);
                    }
                }
            };
        }
        target.addPropertyChangeListener("border", changeListener);
    }

    /**
     * Contains this.
     * 
     * @param border
     *            border
     * @return true, if successful
     */
    protected boolean containsThis(Border border) {
        // Border has no equals override in Swing's interface, so this is normally an identity
        // check.
        if (this.equals(border)) {
            return true;
        }

        // 子が無い
        if (!(border instanceof CompoundBorder)) {
            return false;
        }

        CompoundBorder compoundBorder = (CompoundBorder) border;
        // 子に自身が含まれているか
        if (containsThis(compoundBorder.getOutsideBorder())) {
            return true;
        }
        if (containsThis(compoundBorder.getInsideBorder())) {
            return true;
        }
        return false;
    }

    /**
     * Adds the focus listener to the component and its children.
     * 
     * @param component
     *            component
     */
    protected void addFocusListener(Component component) {
        // One shared listener instance covers the whole component tree, so removeFocusListener can
        // find it on each node.
        if (focusListener == null) {
            focusListener = new FocusListener() {
                public void focusGained(FocusEvent e) {
                    Rectangle bounds = jComponent.getBounds();
                    int x = bounds.width * 4 / 5;
                    jComponent.repaint();
                    // Focus shows the box at the same spot the constructor uses.
                    showMessageBox(x, 0);
                }

                public void focusLost(FocusEvent e) {
                    // Losing focus clears the whole glass pane.
                    hideMessageBox();
                    jComponent.repaint();
                }
            };
        }

        component.addFocusListener(focusListener);

        // Only children present at this moment receive the listener. Children added later are not
        // covered.
        if (component instanceof Container) {
            Component[] children = ((Container) component).getComponents();
            for (Component child : children) {
                addFocusListener(child);
            }
        }
    }

    /**
     * Removes the focus listener from the component and its children.
     * 
     * @param component
     *            component
     */
    protected void removeFocusListener(Component component) {
        if (focusListener == null) {
            return;
        }

        component.removeFocusListener(focusListener);

        if (component instanceof Container) {
            Component[] children = ((Container) component).getComponents();
            for (Component child : children) {
                removeFocusListener(child);
            }
        }
    }

    /**
     * Has focus.
     * 
     * @param component
     *            component
     * @return true, if successful
     */
    protected boolean hasFocus(Component component) {
        // True if focus is on the component or anywhere below it, so compound editors count as
        // focused.
        if (component.hasFocus()) {
            return true;
        }

        if (component instanceof Container) {
            Component[] children = ((Container) component).getComponents();
            for (Component child : children) {
                if (hasFocus(child)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Add mouse input listener.
     * 
     * @param component
     *            java.awt.Component
     */
    protected void addMouseInputListener(Component component) {
        if (mouseListener == null) {
            // The timer delay is 1000 ms, so the pointer must rest on the tip icon for a second
            // before the box opens.
            messageBoxTimer = new Timer(1000, new ShowMesasgeBoxTrigger());
            mouseListener = new MouseInputAdapter() {
                public void mousePressed(MouseEvent e) {
                    int x = e.getX();
                    int y = e.getY();
                    // A press on the icon shows the box at once and cancels any pending hover
                    // timer.
                    if (!isMessageBoxVisible()
                            && tipIconBounds.contains(x, y)) {
                        if (messageBoxTimer.isRunning()) {
                            messageBoxTimer.stop();
                        }
                        showMessageBox(x, y);
                    }
                }

                public void mouseMoved(MouseEvent e) {
                    // While a box is open, pointer movement is ignored.
                    if (isMessageBoxVisible()) {
                        return;
                    }
                    int x = e.getX();
                    int y = e.getY();

                    if (messageBoxTimer.isRunning()) {
                        // Leaving the icon before the delay ends cancels the pending box. It is
                        // hidden unless the component holds focus.
                        if (!tipIconBounds.contains(x, y)) {
                            messageBoxTimer.stop();
                            if (!hasFocus(e.getComponent())) {
                                hideMessageBox();
                            }
                        }
                    } else {
                        if (tipIconBounds.contains(x, y)) {
                            // Records where the hover started. ShowMesasgeBoxTrigger opens the box
                            // at this point.
                            triggerX = x;
                            triggerY = y;
                            messageBoxTimer.start();
                        }
                    }
                }

                public void mouseExited(MouseEvent e) {
                    // Leaving the component cancels a pending box, and hides the box unless the
                    // component holds focus.
                    messageBoxTimer.stop();
                    if (!hasFocus(e.getComponent())) {
                        hideMessageBox();
                    }
                }
            };
        }
        // Unlike the focus listener, this is attached only to the component itself. Coordinates
        // are therefore relative to it, which matches tipIconBounds.
        component.addMouseListener(mouseListener);
        component.addMouseMotionListener(mouseListener);
    }

    /**
     * Removes the mouse input listener.
     * 
     * @param component
     *            java.awt.Component
     */
    protected void removeMouseInputListener(Component component) {
        // Does nothing if the listener was never created.
        if (mouseListener == null) {
            return;
        }

        component.removeMouseListener(mouseListener);
        component.removeMouseMotionListener(mouseListener);
    }
}
