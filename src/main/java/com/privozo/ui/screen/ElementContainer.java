/*
 * Lays out and drives a scrollable panel of widgets described by a short[] layout record. onStart
 * decodes the panel rectangle, loads the background parts, positions each widget, and starts a
 * ten-paint slide-in. paint draws the background parts, then the visible widgets clipped to the
 * padded inner area, then an optional front layer. Keys and taps move the selection among widgets
 * whose config[7] and config[8] are both 1. scrollY, shared by clampScroll and paint, scrolls the
 * widgets until the target is fully inside the inner area. Input is ignored until the slide-in
 * finishes.
 */
package com.privozo.ui.screen;

import com.privozo.data.DataLoader;
import com.privozo.data.DataRecord;
import com.privozo.game.GameManager;
import com.privozo.render.PartRenderer;
import com.privozo.ui.GameElement;
import com.privozo.ui.widget.ButtonWidget;
import com.privozo.ui.widget.ImageWidget;
import com.privozo.ui.widget.LabelWidget;
import com.privozo.ui.widget.ListWidget;
import com.privozo.ui.widget.SliderWidget;
import com.privozo.ui.widget.Widget;
import com.privozo.util.DataUtil;
import com.privozo.util.Graphics;

import java.util.Vector;

//元素容器
public final class ElementContainer extends GameElement {

    public Vector elements = null;
    public short selectedIndex = 0; // 0 start
    /**
     * -1000 marks that no relatively placed element has set the running position yet in the
     * current onStart.
     */
    public short nextX = -1000;
    public short nextY = -1000;
    /**
     * Background parts drawn behind the widgets, either inlined in layout or loaded as a table.
     */
    public short[][] frames = null;
    /**
     * Vertical scroll offset copied into every widget's offsetY on each paint; negative values
     * move content up.
     */
    public int scrollY;
    /**
     * Remaining paints of the slide-in; input and widgets are suppressed while it is above zero.
     */
    public short slideTicks = 0;
    /**
     * Indexes used: [0] part source (-1 for inline), [1] to [4] encoded x, y, width and height,
     * [5] and [6] horizontal and vertical padding, [9] to [12] action and id values, [14] front
     * table id (negative for none), and [15] onwards the inline frames.
     */
    public short[] layout = null;
    /**
     * Size of the previously placed element, used to advance relative positions; these values are
     * not reset between onStart calls.
     */
    public short lastWidth;
    public short lastHeight;
    public byte[] extraData = null;

    public static Widget createElement(short[] info, DataRecord[] items) {
        Widget element = null;
        // info[1] selects the widget type and must be 0 to 4, otherwise element is still null when
        // config is assigned.
        if (info[1] == 0) {
            element = new ButtonWidget();
        } else if (info[1] == 1) {
            element = new ListWidget();
        } else if (info[1] == 2) {
            element = new LabelWidget();
        } else if (info[1] == 3) {
            element = new SliderWidget();
        } else if (info[1] == 4) {
            element = new ImageWidget();
        }
        element.config = info;
        element.items = items;
        return element;
    }

    private static void drawElementPart(Graphics g, short[] part, int frameX, int frameY, int w, int h) {
        int type = part[0];
        // Type 5 parts are drawn only for subtype 0, using the blob named by part[4]; other type 5
        // parts draw nothing here, and every other type goes to drawPart.
        if (type == 5) {
            int subType = part[3];
            if (subType == 4) {
                int subFrame = part[4];
                if (subFrame == 1) {
                }
            } else if (subType == 0) {
                byte[] blob = DataLoader.loadBlob(part[4]);
                PartRenderer.drawPartWithData(g, part, frameX, frameY, w, h, blob);
            }
        } else {
            PartRenderer.drawPart(g, part, frameX, frameY, w, h);
        }
    }

    /**
     * Moves scrollY toward showing the element fully inside the padded inner area and reports
     * whether it already is. Each call either snaps to the exact target and returns true, or steps
     * 10 px. Example: with startY 0, height 300, padding 10, and an element at y 400 with height
     * 50 and offsetY 0, the bottom edge 450 exceeds 290. The target is 290-400-50 = -160, so
     * scrollY goes from 0 to -10 and false is returned.
     */
    private boolean clampScroll(Widget element) {
        boolean aligned = true;
        byte aboveBottom = 0;
        if ((element.y + element.offsetY) + element.height > startY + height - layout[6]) {
            if (scrollY <= (startY + height - layout[6] - element.y) - element.height) {
                scrollY = (startY + height - layout[6] - element.y) - element.height;
                return aligned;
            }
            scrollY += -10;
        } else {
            aboveBottom = 1;
        }
        // The top check uses the offsetY set by the last paint, not the scrollY just changed
        // above.
        if ((element.y + element.offsetY) < startY + layout[6]) {
            if (scrollY > startY + layout[6] - element.y) {
                scrollY = startY + layout[6] - element.y;
                return aligned;
            }
            scrollY += 10;
        } else {
            aboveBottom = (byte) (aboveBottom + 1);
        }
        if (aboveBottom != 2) {
            aligned = false;
        }
        return aligned;
    }

    /**
     * Selection changes only once clampScroll reports the element fully visible, so repeated
     * navigation to a far element first scrolls it in, 10 px per call. When it is visible, every
     * other widget is marked unselected and selectedIndex takes its position.
     */
    private void select(Widget element) {
        for (int i = 0; i < elements.size(); i++) {
            if (elements.elementAt(i) == element && !clampScroll(element)) {
                return;
            }
        }
        for (int i = 0; i < elements.size(); i++) {
            Widget element2 = (Widget) elements.elementAt(i);
            if (element2 != element) {
                element2.selected = 0;
            } else {
                selectedIndex = (short) i;
                element2.selected = 1;
            }
        }
    }

    public final Widget selected() {
        return (Widget) elements.elementAt(selectedIndex);
    }

    public final Widget findById(short id) {
        for (int i = 0; i < elements.size(); i++) {
            Widget element = (Widget) elements.elementAt(i);
            if (element.config[0] == id) {
                return element;
            }
        }
        return null;
    }

    @Override
    public final void onStart() {
        if (layout != null) {
            int px = 0;
            int py = 0;
            short type = layout[0];
            // Panel position and size are decoded against the screen dimensions; distance serves
            // as the panel width.
            int x = DataUtil.decodeValue(layout[1], GameManager.screenWidth);
            int y = DataUtil.decodeValue(layout[2], GameManager.screenHeight);
            int w = DataUtil.decodeValue(layout[3], GameManager.screenWidth);
            int h = DataUtil.decodeValue(layout[4], GameManager.screenHeight);
            startX = (short) x;
            startY = (short) y;
            distance = (short) w;
            height = (short) h;
            okAction = layout[9];
            cancelAction = layout[10];
            targetId = layout[11];
            nextId = layout[12];
            if (type == -1) {
                // 帧数据直接内嵌在 layout 中
                frames = new short[layout[15]][];
                int index = 16;
                for (int i = 0; i < frames.length; i++) {
                    frames[i] = new short[layout[index]];
                    index++;
                    for (int k = 0; k < frames[i].length; k++) {
                        frames[i][k] = layout[index];
                        index++;
                    }
                }
            } else {
                frames = DataLoader.loadTable(type);
            }
            nextX = -1000;
            nextY = -1000;
            if (elements != null) {
                for (int i = 0; i < elements.size(); i++) {
                    Widget element = (Widget) elements.elementAt(i);
                    // Widget sizes are decoded against the inner area, which is the panel size
                    // minus padding on both sides.
                    px = DataUtil.decodeValue(element.config[4], distance - (layout[5] * 2));
                    py = DataUtil.decodeValue(element.config[5], height - (layout[6] * 2));
                    // 负值表示紧接上一个元素排列
                    if (element.config[2] < 0) {
                        if (nextX == -1000) {
                            nextX = (short) (startX + layout[5]);
                        }
                        // The running position advances by the gap plus the previous element's
                        // width, and the first such element starts at the left padding. For
                        // example, if the previous element is at nextX 10 with width 100,
                        // config[2] = -5 gives 115.
                        nextX = (short) (nextX + (DataUtil.abs(element.config[2]) + lastWidth));
                    } else {
                        nextX = (short) (startX + layout[5]
                                + DataUtil.decodeValue(element.config[2], distance - (layout[5] * 2)));
                    }
                    // The same rule applies vertically with config[3], lastHeight and the top
                    // padding, independently of the horizontal placement.
                    if (element.config[3] < 0) {
                        if (nextY == -1000) {
                            nextY = (short) (startY + layout[6]);
                        }
                        nextY = (short) (nextY + (DataUtil.abs(element.config[3])
                                + lastHeight));
                    } else {
                        nextY = (short) (startY + layout[6]
                                + DataUtil.decodeValue(element.config[3], height - (layout[6] * 2)));
                    }
                    lastHeight = (short) py;
                    lastWidth = (short) px;
                    element.owner = this;
                    element.x = nextX;
                    element.y = nextY;
                    element.width = px;
                    element.height = py;
                    element.layout();
                }
            }
            slideTicks = 10;
        }
    }

    @Override
    public final void paint(Graphics g) {
        if (slideTicks <= 0 || frames == null) {
            if (frames != null) {
                for (int i = 0; i < frames.length; i++) {
                    ElementContainer.drawElementPart(g, frames[i], startX, startY, distance, height);
                }
            }
            if (elements != null) {
                for (int i = 0; i < elements.size(); i++) {
                    Widget element = (Widget) elements.elementAt(i);
                    if (element != null) {
                        element.offsetY = scrollY;
                        // Only widgets whose scrolled rectangle overlaps the panel are drawn, and
                        // each is clipped to the padded inner area.
                        if (DataUtil.collidesRect(startX, startY, distance, height,
                                element.x + element.offsetX, element.y + element.offsetY,
                                element.width, element.height)) {
                            int nx = startX + layout[5];
                            int ny = startY + layout[6];
                            int nw = distance - (layout[5] * 2);
                            int nh = height - (layout[6] * 2);
                            element.clipX = nx;
                            element.clipY = ny;
                            element.clipW = nw;
                            element.clipH = nh;
                            element.draw(g);
                        }
                    }
                }
            }
            // layout[14], when non-negative, names a table of parts drawn over the widgets on
            // every paint.
            if (layout[14] >= 0) {
                short[][] front = DataLoader.loadTable(layout[14]);
                for (int i = 0; i < front.length; i++) {
                    ElementContainer.drawElementPart(g, front[i], startX, startY, distance, height);
                }
            }
        } else {
            // 入场滑动动画
            for (int i = 0; i < frames.length; i++) {
                // The background slides down into place: with height 300, slideTicks 10 draws it
                // 300 px above its position, then 270, and so on down to 30. Widgets appear once
                // slideTicks reaches 0.
                ElementContainer.drawElementPart(g, frames[i], startX, startY - (slideTicks * (height / 10)), distance, height);
            }
            slideTicks--;
        }
    }

    @Override
    public final boolean canEnter(int keyCode, int repeat) {
        if (slideTicks <= 0 && elements != null) {
            Widget element = (Widget) elements.elementAt(selectedIndex);
            if (element.disabled == 0) {
                // Key code 18 fires the widget's config[6] command when that value is positive,
                // instead of passing the key to the widget.
                if (keyCode == 18) {
                    if (element.config[6] > 0) {
                        screen.dispatcher.handleCommand(element.config[6], this);
                    }
                } else {
                    // A result of 0 or less leaves the selection alone; 1 searches backward for a
                    // focusable widget and any higher value searches forward.
                    byte result = element.handleKey(keyCode, repeat);
                    if (result > 0) {
                        boolean backward = result == 1;
                        if (elements != null) {
                            int i;
                            if (backward == false) {
                                for (i = selectedIndex + 1; i < elements.size(); i++) {
                                    Widget e = (Widget) elements.elementAt(i);
                                    if (e.config[8] == 1 && e.config[7] == 1) {
                                        select(e);
                                        return true;
                                    }
                                }
                                // With no focusable widget after the current one, the view still
                                // scrolls toward the last element.
                                clampScroll((Widget) elements.elementAt(elements.size() - 1));
                            } else {
                                i = selectedIndex - 1;
                                while (i >= 0) {
                                    Widget e = (Widget) elements.elementAt(i);
                                    if (e.config[8] == 1 && e.config[7] == 1) {
                                        select(e);
                                        return true;
                                    }
                                    i--;
                                }
                                clampScroll((Widget) elements.elementAt(0));
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    @Override
    public final int getLayer() {
        return ((Widget) elements.elementAt(selectedIndex)).index;
    }

    @Override
    public final boolean canPress(int x, int y) {
        if (slideTicks <= 0 && elements != null) {
            // A tap outside every focusable widget leaves newSelectedIndex at the current
            // selection, so the press still goes to the selected widget.
            int newSelectedIndex = selectedIndex;
            for (int i = 0; i < elements.size(); i++) {
                Widget element = (Widget) elements.elementAt(i);
                if (element.config[8] == 1 && element.config[7] == 1) {
                    if (DataUtil.collides(x, y, element.x + element.offsetX,
                            element.y + element.offsetY, element.width, element.height)) {
                        newSelectedIndex = i;
                        break;
                    }
                }
            }
            if (elements.size() != 0) {
                Widget element = (Widget) elements.elementAt(newSelectedIndex);
                if (newSelectedIndex == selectedIndex) {
                    element.press(x, y);
                } else {
                    // Tapping another widget only selects it, or only scrolls toward it; the press
                    // reaches that widget on a later tap.
                    select(element);
                }
            }
        }
        return true;
    }

    @Override
    public final Object getPayload() {
        Widget element = (Widget) elements.elementAt(selectedIndex);
        // Returns the record at the selected widget's own index in its items array.
        return element.items[element.index];
    }

    @Override
    public final boolean canRelease(int x, int y) {
        return true;
    }

    @Override
    public final boolean canDrag(int x, int y) {
        return true;
    }
}
