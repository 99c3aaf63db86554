/*
 * Shows one PieChart in a resizable AWT window, with a stats panel below, a row of five control
 * buttons above and a colored SliceList of names and values to its right. Mouse events on slices
 * reach MouseHandler, which highlights the slice, fills the stats panel and redraws its row in the
 * list. A plain click opens the popup menu, while a shift-click or the menu's "w" item opens a
 * per-method window through the Java updater. ButtonHandler clears chart data, toggles chart and
 * list visibility, or repaints.
 */
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PopupMenu;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

// Window to display animated pie chart (resizeable, hideable).
class PieChartFrame extends Frame {
    PieChart pc;
    SliceList list;
    SliceStatsPanel ssPanel;
    /**
     * Either updater may be null; a frame built with the chart-only constructor has neither, so
     * its Clear button only empties the chart and shift-clicks do nothing.
     */
    JavaUpdater jupdater;
    VMUpdater vupdater;

    /**
     * Null until the first setJavaUpdater call; while null, a plain click on a slice opens no
     * menu.
     */
    PopupMenu pp;

    MouseHandler sh;
    MenuHandler mh;

    Button clearData, hidePie, hideList, refresh;

    public PieChartFrame(PieChart pc, VMUpdater vup) {
        // Chaining builds the whole window first, so the updater is attached to a finished frame.
        this(pc);
        setVMUpdater(vup);
    }

    public PieChartFrame(PieChart pc, JavaUpdater jup) {
        this(pc);
        setJavaUpdater(jup);
    }

    // Create an animated pie chart with a row of control buttons.
    public PieChartFrame(PieChart pc) {
        // The window title comes from the chart's name, e.g. "VM" for a chart built as new
        // PieChart("VM", false).
        super(pc.getName());
        this.pc = pc;

        setLayout(new BorderLayout());
        DoubleBufferPanel db = new DoubleBufferPanel();
        add("Center", db);
        db.add(pc);

        ssPanel = new SliceStatsPanel();
        add("South", ssPanel);

        // Create a button panel.
        Panel buttonPanel = new Panel();
        // One row of five equal cells, one for each button added below.
        buttonPanel.setLayout(new GridLayout(1,5));
        add("North", buttonPanel);

        Button closeb = new Button("Hide window");
        buttonPanel.add(closeb);

        clearData = new Button("Clear data");
        buttonPanel.add(clearData);

        hidePie = new Button("Hide piechart");
        buttonPanel.add(hidePie);

        hideList = new Button("Hide list");
        buttonPanel.add(hideList);

        refresh = new Button("Refresh");
        buttonPanel.add(refresh);

        new WindowHandler(this, closeb);        // closeble window

        // Add a slice list on to the right side
        // item names on the left part - item values on the right part
        // names and values are drawn in the color of the item
        list = new SliceList(pc);
        pc.setList(list);           // tell pie chart about list
        add("East", list);

        sh = new MouseHandler(this);
        // The handler casts every event's component to Slice, so only mouse events from slices may
        // reach it.
        pc.addMouseListener(sh);

        ButtonHandler bh = new ButtonHandler();
        clearData.addActionListener(bh);
        hidePie.addActionListener(bh);
        hideList.addActionListener(bh);
        refresh.addActionListener(bh);

        pack();
    }

    public PieChart getPieChart() {
        return pc;
    }

    public void setJavaUpdater(JavaUpdater jup) {
        jupdater = jup;

        // The menu is built only once; later calls just replace the updater and keep the same menu
        // and its single MenuHandler.
        if (pp == null) {
            pp = new PopupMenu();
            MenuItem winItem = new MenuItem("Display window");
            // MenuHandler compares against these one-letter commands, so the two must stay in
            // step.
            winItem.setActionCommand("w");
            pp.add(winItem);
            MenuItem sItem = new MenuItem("Display source");
            sItem.setActionCommand("s");
            pp.add(sItem);
            MenuItem bItem = new MenuItem("Display bytecodes");
            bItem.setActionCommand("b");
            pp.add(bItem);
            MenuItem mItem = new MenuItem("Display machine code");
            mItem.setActionCommand("m");
            pp.add(mItem);
            mh = new MenuHandler();
            pp.addActionListener(mh);
        }
    }

    public void setVMUpdater(VMUpdater vup) {
        vupdater = vup;
    }
    
    public void mousePressed(MouseEvent e) {
    }

    public void mouseReleased(MouseEvent e) {
    }

    // Helper to show the PieChart associated with the method
    private void showPieChart(Slice s) {
        // Without a Java updater a slice cannot be mapped to a method, so the request is ignored.
        if (jupdater == null) return;

        JavaMethod jm = jupdater.getJavaMethodFromSlice(s);
        if (jm != null) {
            Window w = jm.getWindow();
            // Each method keeps its own window: the first request builds a chart-only frame for
            // the method's chart and stores it on the method, and later requests reuse it.
            if (w == null) {
                w = new PieChartFrame(jm.getPieChart());
                jm.setWindow(w);
            }

            w.show();
        }
    }

    static class MouseHandler extends MouseAdapter {
        private PieChartFrame frame;
        /**
         * Set on enter and cleared on exit, so a plain click with no hovered slice shows nothing.
         */
        Slice showing;        // who moused over

        public void mouseClicked(MouseEvent e) {
            if (e.isShiftDown()) {
                frame.showPieChart((Slice)e.getComponent());
            }
            else if (!e.isControlDown() && !e.isAltDown()) {
                // Plain click shows the popup menu
                if (showing == null) return;

                if (frame.pp != null) {
                    // Adding the menu to the slice makes the slice its parent, which MenuHandler
                    // reads back to find the clicked slice.
                    showing.add(frame.pp);
                    frame.pp.show(e.getComponent(), e.getX(), e.getY());
                }
            }
        }

        public void mouseEntered(MouseEvent e) {
           showing = (Slice)e.getComponent();
           showing.setSelected(true);
           if (frame.ssPanel != null) frame.ssPanel.set(showing);
           frame.list.drawSlice(showing);
        }

        public void mouseExited(MouseEvent e) {
           showing = null;
           Slice s = (Slice)e.getComponent();
           // Takes the slice from the event because showing has just been cleared.
           s.setSelected(false);
           if (frame.ssPanel != null) frame.ssPanel.clear();
           frame.list.drawSlice(s);
        }

        MouseHandler(PieChartFrame frame) {
            this.frame = frame;
        }
    }
    class MenuHandler implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            if (e.getActionCommand().equals("w")) {
                // Relies on mouseClicked having added the popup to the slice, so its parent is
                // that slice.
                Menu m = (Menu)e.getSource();
                Slice s = (Slice)m.getParent();
                showPieChart(s);
            }
            else if (e.getActionCommand().equals("s")) {
            }
            else if (e.getActionCommand().equals("b")) {
            }
            else if (e.getActionCommand().equals("m")) {
            }
        }
    }

    class ButtonHandler implements ActionListener {
        public void actionPerformed(ActionEvent e) {
            // The chart is emptied before the updater's data is cleared; when both updaters are
            // set, only the VM one is cleared.
            if (e.getSource() == clearData) {
                if (vupdater != null) {
                    // Remove ourselves from the VM piechart
                    pc.removeAllSlices();
                    vupdater.clearAllData();
                }
                else if (jupdater != null) {
                    // Remove ourselves from the Java piechart
                    pc.removeAllSlices();
                    jupdater.clearAllData();
                }
                else pc.removeAllSlices();

                // Make Piechart redraw the blank piechart
                pc.repaint();
            }
            else if (e.getSource() == hidePie) {
                // Toggles on the current visibility and relabels the button with the next action,
                // e.g. a visible chart is hidden and the button then reads "Show piechart".
                if (pc.isVisible()) {
                    pc.setVisible(false);
                    hidePie.setLabel("Show piechart");
                }
                else {
                    pc.setVisible(true);
                    hidePie.setLabel("Hide piechart");
                }
            }
            else if (e.getSource() == hideList) {
                if (list.isVisible()) {
                    list.setVisible(false);
                    hideList.setLabel("Show list");
                }
                else {
                    list.setVisible(true);
                    hideList.setLabel("Hide list");
                }
            }
            else if (e.getSource() == refresh) {
                // Repaints the chart without changing its data.
                pc.repaint();
            }
        }
    }
}
