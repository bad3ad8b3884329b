/*
 * Presents a date picker over a set of issue dates, either as a compact inline field or as a full
 * calendar grid. setData groups the dates by year and month into CalendarState and splits the
 * sorted years into pages of up to twelve. populateTable then rebuilds a TableLayout for the day,
 * month or year view from that state, enabling only cells that have issues. navigate moves the
 * state back or forward, draws the result into the ViewSwitcher's hidden table and flips to it,
 * while taps on the title cycle through the three views. The grid code needs calendarLayout, which
 * exists only after createCalendarLayout runs; init calls it only outside inline mode.
 */
package com.evsanor.pressreader.android.view

import android.content.Context
import android.graphics.PorterDuff
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView
import android.widget.ViewSwitcher

import androidx.core.content.ContextCompat

import account.ViewClickDispatcher

import app.layout2.ModelClickListener




import app.ui.CalendarClickListener
import app.ui.CalendarPopupClickListener
import app.ui.CalendarPrimaryClickListener
import app.ui.CalendarSecondaryClickListener
import app.ui.WorkaroundPopupWindow

import com.evsanor.pressreader.android.core.catalog.IssueDateInfo
import com.evsanor.zubeteandroid.R

import device.DeviceUtils

import java.text.DateFormat
import java.text.DateFormatSymbols
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Hashtable
import java.util.Locale

class CalendarView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * hasIssues decides whether showInitialProgress shows the progress view.
     */
    interface CalendarListener {
        fun onDateSelected(date: Date)
        fun hasIssues(): Boolean
    }

    /**
     * The id values set the cycling order DAY, MONTH, YEAR used by getNextViewType and by the
     * title click in populateTable.
     */
    enum class ViewType(val id: Int) {
        DAY(0),
        MONTH(1),
        YEAR(2);

        fun getNextViewType(): ViewType {
            // YEAR wraps back to DAY, so repeated title taps cycle through all three views.
            return if (id == YEAR.id) DAY else values().first { it.id == id + 1 }
        }

        fun getPreviousViewType(): ViewType {
            // Looks up id - 1. DAY has no predecessor, so calling this on DAY makes first throw
            // NoSuchElementException.
            return values().first { it.id == id - 1 }
        }
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * Read only by showInitialProgress; while it is null, no progress indicator is shown.
     */
    var listener: CalendarListener? = null

    /**
     * Full month name and year, used for the day-view title and, after setFullDate(false), for the
     * inline text.
     */
    private val monthYearFormat: SimpleDateFormat
    /**
     * Abbreviated month name, used for the month-view cells.
     */
    private val monthFormat: SimpleDateFormat
    /**
     * Pattern comes from a string resource and is the initial value of dateFormat.
     */
    private val fullDateFormat: SimpleDateFormat
    /**
     * Set once in init from the styleable, and it picks the inline field layout instead of the
     * full grid.
     */
    internal val inline: Boolean

    // views
    var calendarLayout: CalendarLayout? = null
    /**
     * Non-null only in inline mode. When set, it is the popup anchor, and setData makes the whole
     * view clickable.
     */
    private var inlineLayout: RelativeLayout? = null
    private var topBorder: View? = null
    /**
     * Shows the selected date in inline mode; it is enabled only when more than one issue exists.
     */
    internal var calendarText: TextView? = null
    private var calendarSubText: TextView? = null
    private var textIcon: ImageView? = null

    var titleView: TextView? = null
    /**
     * Format for the inline selected-date text; setFullDate switches it and refreshCalendar reads
     * it.
     */
    internal var dateFormat: SimpleDateFormat

    var calendarData: WorkaroundPopupWindow? = null
    /**
     * Single mutable state shared by navigation, drawing and setData; every table rebuild reads
     * from it.
     */
    val state: CalendarState

    init {
        contentDescription = resources.getString(R.string.calendar_desc)
        val array = context.obtainStyledAttributes(attrs, R.styleable.PrCalendarView)
        // Index 0 is the first attribute of the PrCalendarView styleable. recycle runs in finally,
        // so the TypedArray is released even if reading throws.
        inline = try {
            array.getBoolean(0, false)
        } finally {
            array.recycle()
        }
        monthYearFormat = SimpleDateFormat("MMMM yyyy", Locale.getDefault())
        monthFormat = SimpleDateFormat("MMM", Locale.getDefault())
        fullDateFormat = SimpleDateFormat(context.getString(R.string.date_format_1), Locale.getDefault())
        dateFormat = fullDateFormat
        // state must exist before createCalendarLayout below, because populateTable reads it.
        state = CalendarState()
        // In inline mode no grid is built, so calendarLayout stays null until createCalendarLayout
        // is called from outside. Until then navigate and populateTable draw nothing.
        if (inline) {
            LayoutInflater.from(context).inflate(R.layout.pr_calendar_inline, this, true)
            topBorder = findViewById(R.id.top_border)
            calendarText = findViewById(R.id.calendarText)
            calendarSubText = findViewById(R.id.calendar_sub_text)
            inlineLayout = findViewById(R.id.inlineLayout)
            findViewById<ImageView>(R.id.arrowIcon).apply {
            }
            textIcon = findViewById(R.id.textIcon)
        } else {
            // createCalendarLayout also stores the layout in calendarLayout and draws the day view
            // for the current state.
            addView(createCalendarLayout())
        }
    }

    /**
     * Returns DateFormatSymbols.weekdays, indexed by Calendar day constants (SUNDAY = 1 to
     * SATURDAY = 7), with each name replaced by an upper-case label. The label is the narrow form
     * when it is shorter than the short form, and the short form otherwise.
     */
    private fun getWeekDays(): Array<String> {

        val dfLocale = DateFormatSymbols(Locale.getDefault())
        val now = System.currentTimeMillis()
        val localeDayOfWeekFormatter: DateFormat = SimpleDateFormat("EEEEE", Locale.getDefault())
        val localeDayFormatter: DateFormat = SimpleDateFormat("EEEE", Locale.getDefault())
        val foundLetters: MutableMap<String?, String?> = Hashtable()
        var shortName: String
        val shortWeekDays = dfLocale.shortWeekdays
        val names = dfLocale.weekdays
        for (i in 0 until names.size) {
            // Formatting eight consecutive days from now covers all seven weekdays, mapping each
            // full name to its narrow (EEEEE) form.
            val currentDay = Date(i * 24 * 3600000L + now)
            val name: String = localeDayFormatter.format(currentDay)
            shortName = localeDayOfWeekFormatter.format(currentDay)
            foundLetters[name] = shortName.uppercase(Locale.getDefault())
        }
        // Example for an English locale: "Monday" maps to the narrow "M", which is shorter than
        // "Mon", so the label is "M". Entries without a name are skipped.
        for (i in names.indices) {
            val weekday = names[i]
            if (!TextUtils.isEmpty(weekday)) {
                val uniqueAbbreviation = foundLetters[weekday]
                // The containsKey and null checks fall back to the short form when a weekday name
                // did not come up among the formatted days.
                if (foundLetters.containsKey(weekday) && uniqueAbbreviation != null && uniqueAbbreviation.length < shortWeekDays[i].length) {
                    names[i] = uniqueAbbreviation
                } else {
                    names[i] = shortWeekDays[i].uppercase(Locale.getDefault())
                }
            }
        }
        return names
    }

    // a positive direction moves back in time, a negative one forward
    fun navigate(viewType: ViewType, direction: Int) {
        // Runs first, so progress shows whenever a grid exists and the listener reports issues;
        // refreshCalendar is what hides it again.
        showInitialProgress()
        val g = calendarLayout ?: return
        // Direction 0 only redraws the current period into the hidden table and flips to it,
        // keeping the last animations.
        if (direction != 0) {
            if (direction > 0) {
                // Returns without moving or redrawing if the state has no earlier period for this
                // view type.
                if (!state.canGoPrevious(viewType)) return
                state.apply {
                    when (viewType) {
                        ViewType.YEAR -> {
                            // Year view steps a whole page of years; resetYear(true) then lands on
                            // the last year of the earlier page.
                            chunkIndex--
                            currentChunk
                            resetYear(true)
                        }
                        ViewType.DAY ->
                            if (currentMonth == 0) {
                                previousPeriod()
                                currentMonth = 11
                            } else {
                                currentMonth--
                            }
                        // In month view, one step is one year with issues.
                        ViewType.MONTH -> previousPeriod()
                    }
                }
                // These slides are for moving back in time; the forward branch uses the left-hand
                // pair.
                g.switcher.setInAnimation(context, R.anim.slide_right_in)
                g.switcher.setOutAnimation(context, R.anim.slide_right_out)
            } else {
                if (!state.canGoNext(viewType)) return
                state.apply {
                    when (viewType) {
                        ViewType.YEAR -> {
                            // Mirror of the backward case: resetYear(false) picks the first year
                            // of the later page.
                            chunkIndex++
                            currentChunk
                            resetYear(false)
                        }
                        ViewType.DAY ->
                            if (currentMonth == 11) {
                                nextPeriod()
                                currentMonth = 0
                            } else {
                                currentMonth++
                            }
                        ViewType.MONTH -> nextPeriod()
                    }
                }
                g.switcher.setInAnimation(context, R.anim.slide_left_in)
                g.switcher.setOutAnimation(context, R.anim.slide_left_out)
            }
        }
        // The switcher holds two tables. Drawing into the hidden one and then calling showNext
        // animates the change, and the cast needs every switcher child to be a TableLayout.
        val nextView = g.switcher.nextView as TableLayout
        populateTable(nextView, viewType)
        g.switcher.showNext()
    }

    /**
     * Builds a square cell for the month and year grids, which show four cells per row. Side =
     * (root width - 32dp) / 4, so a 1080px width at density 3 gives (1080 - 96) / 4 = 246px.
     * Before calendarRootView is measured, its width is taken as 0.
     */
    fun createDateCell(
        text: String,
        selected: Boolean,
        enabled: Boolean,
        listener: OnClickListener
    ): TextView {
        val tv = TextView(context)
        tv.apply {
            setBackgroundResource(R.drawable.calendar_date_big_bg)
            setSelected(selected)
            setEnabled(enabled)
            gravity = Gravity.CENTER
            val w = calendarLayout?.calendarRootView?.width ?: 0
            val iDim = (w - (32 * DeviceUtils.density).toInt()) / 4
            setWidth(iDim)
            setHeight(iDim)
            // Selected cells use the on-primary colour against the selected background; other
            // cells take the CalendarTD style.
            if (selected)
                setTextColor(ContextCompat.getColor(context, R.color.colorOnPrimary))
            else
                setTextAppearance(R.style.CalendarTD)
            setText(text)
            setOnClickListener(listener)
        }
        return tv
    }

    /** The view the calendar popup is placed against. */
    val anchorView: View?
        get() = inlineLayout ?: this

    /** Shows the table at another view type (day, month or year). */
    fun showViewType(table: TableLayout, viewType: ViewType) = populateTable(table, viewType)

    /**
     * Sets calendarLayout before drawing, because populateTable returns early while it is null,
     * then draws the day view into the switcher's visible table.
     */
    fun createCalendarLayout(): CalendarLayout {
        val g = CalendarLayout(context)
        calendarLayout = g
        val currentView = g.switcher.currentView as TableLayout
        populateTable(currentView, ViewType.DAY)
        return g
    }

    /**
     * Holds the inflated grid views. The drawing code casts the switcher's children to
     * TableLayout.
     */
    class CalendarLayout(context: Context) : LinearLayout(context) {
        val calendarRootView: View
        val progressView: View
        val prevButton: View
        val nextButton: View
        val switcher: ViewSwitcher
        val monthText: TextView

        init {
            LayoutInflater.from(context).inflate(R.layout.pr_calendar_view, this)
            calendarRootView = findViewById(R.id.calendar_root_view)
            progressView = findViewById(R.id.initial_progress)
            prevButton = findViewById(R.id.order_but_prev)
            nextButton = findViewById(R.id.order_but_next)
            switcher = findViewById(R.id.order_calendar_switcher)
            monthText = findViewById(R.id.order_month)
        }
    }

    /**
     * Years hold Calendar.YEAR values, and currentMonth is 0-based as in Calendar.MONTH, so 0 is
     * January and 11 is December.
     */
    inner class CalendarState {
        /**
         * Scratch Calendar reused by setData and getSelectedCalendar; its time changes with each
         * of those calls.
         */
        val calendar: Calendar = Calendar.getInstance()

        var currentYear = calendar.get(Calendar.YEAR)
        var currentMonth = calendar.get(Calendar.MONTH)
        /**
         * Only resetYear updates it in this class.
         */
        var displayYear = calendar.get(Calendar.YEAR)
        /**
         * Index into yearChunks of the year page in use. navigate changes it only after canGoNext
         * or canGoPrevious has allowed the move.
         */
        var chunkIndex = 0
        var viewType = ViewType.DAY
        /**
         * True when setData received more than one date; it drives the inline text's enabled state
         * in refreshCalendar.
         */
        var hasMultipleIssues = false
        var selectedDate: Date? = null

        /** The year picked in the year table. */
        var primarySelection: Int
            get() = currentYear
            set(value) { currentYear = value }

        /** The month picked in the month table. */
        var secondarySelection: Int
            get() = currentMonth
            set(value) { currentMonth = value }

        /**
         * Maps year to 0-based month to the issues in that month, and setData rebuilds it. An
         * absent year or month means nothing can be picked there.
         */
        var issuesByYearMonth = LinkedHashMap<Int, MutableMap<Int, MutableList<IssueDateInfo>>>()
        /**
         * Sorted years with issues, split into pages of up to twelve. Before setData there is a
         * single page holding the current year.
         */
        var yearChunks: ArrayList<List<Int>> = arrayListOf(mutableListOf(currentYear))

        /**
         * Points the shared calendar at selectedDate and returns that same instance, or null when
         * nothing is selected. Later reuse of calendar changes the returned object.
         */
        fun getSelectedCalendar(): Calendar? {
            return selectedDate?.apply { calendar.time = this }
            ?.let { calendar }
        }

        /**
         * Example: issues in months 2, 5 and 7 of the current year, currentMonth 5 and no later
         * year. The max month 7 > 5, so forward is allowed.
         */
        fun canGoNext(viewType: ViewType): Boolean = when (viewType) {
            // Within a year, day view can go forward until the latest month holding issues; a year
            // with no issues offers no further month.
            ViewType.DAY -> hasNextPage() || (issuesByYearMonth[currentYear]
                ?.keys
                ?.maxOrNull() ?: currentMonth) > currentMonth
            ViewType.MONTH -> hasNextPage()
            ViewType.YEAR -> chunkIndex != yearChunks.size - 1
        }

        /**
         * Mirror of canGoNext using the earliest month with issues. With months 2, 5 and 7,
         * currentMonth 2 and the first year of the first page, 2 < 2 is false, so back is
         * disabled.
         */
        fun canGoPrevious(viewType: ViewType): Boolean = when (viewType) {
            ViewType.DAY -> hasPreviousPage() || (issuesByYearMonth[currentYear]
                ?.keys
                ?.sorted()
                ?.firstOrNull() ?: currentMonth) < currentMonth
            ViewType.MONTH -> hasPreviousPage()
            ViewType.YEAR -> chunkIndex != 0
        }

        /**
         * False only on the last page when currentYear is that page's last year, which is the
         * newest year with issues.
         */
        fun hasNextPage() = chunkIndex != yearChunks.size - 1 || currentChunk.last() != currentYear
        /**
         * False only on the first page when currentYear is that page's first year, which is the
         * oldest year with issues.
         */
        fun hasPreviousPage() = chunkIndex != 0 || currentChunk.first() != currentYear

        /**
         * Moves currentYear to the previous year with issues and returns it. At a page's first
         * year it steps chunkIndex back and takes that page's last year. With pages [2010..2021]
         * and [2022, 2023] and currentYear 2022, this gives chunkIndex 0 and 2021. currentYear
         * must be in currentChunk.
         */
        fun previousPeriod(): Int =
            when (currentChunk.first()) {
                currentYear -> {
                    chunkIndex--
                    currentChunk.last().also { currentYear = it }
                }
                else -> currentChunk[currentChunk.indexOf(currentYear) - 1].also { currentYear = it }
            }

        /**
         * Mirror of previousPeriod. With the same pages and currentYear 2021, it gives chunkIndex
         * 1 and 2022.
         */
        fun nextPeriod(): Int =
            when (currentChunk.last()) {
                currentYear -> {
                    chunkIndex++
                    currentChunk.first().also { currentYear = it }
                }
                else -> currentChunk[currentChunk.indexOf(currentYear) + 1].also { currentYear = it }
            }

        /**
         * Called after a year-page move. Going back lands on the new page's last year, going
         * forward on its first, and displayYear follows.
         */
        fun resetYear(previous: Boolean) {
            currentYear =  if (previous) currentChunk.last() else currentChunk.first()
            displayYear = currentYear
        }
        val currentChunk: List<Int>
            get() = yearChunks[chunkIndex]
    }

    /**
     * Hides the title and shows progress only while a grid exists and the listener reports issues;
     * refreshCalendar restores the title.
     */
    fun showInitialProgress() {
        if (listener != null && listener!!.hasIssues()) {
            val g = calendarLayout ?: return
            g.progressView.visibility = VISIBLE
            g.monthText.visibility = GONE
        }
    }

    /**
     * Rebuilds the given table for the view type from state, records that type for
     * refreshCalendar, and updates the arrows, title text and title click. Without a grid, it only
     * stores the view type.
     */
    fun populateTable(layout: TableLayout, viewType: ViewType) {
        state.apply {
            this.viewType = viewType
            val g = calendarLayout
            if (g != null) {
                val calendar = Calendar.getInstance()
                // Sets the first day of the shown month at local midnight with zero milliseconds,
                // so day cells can be matched exactly against issue timestamps.
                calendar.set(currentYear, currentMonth, 1, 0, 0, 0)
                calendar[Calendar.MILLISECOND] = 0
                with(g) {
                    with(prevButton) {
                        // INVISIBLE, unlike GONE, keeps the arrow's space in the layout.
                        visibility = if (state.canGoPrevious(viewType)) VISIBLE else INVISIBLE
                    }
                    with(nextButton) {
                        visibility = if (state.canGoNext(viewType)) VISIBLE else INVISIBLE
                        // Listeners are rebound on every draw so that they carry the current view
                        // type.
                        setOnClickListener(
                            ModelClickListener(
                                this@CalendarView,
                                viewType,
                                1
                            )
                        )
                    }
                    // Back in time is a positive direction.
                    prevButton.setOnClickListener { navigate(viewType, 1) }
                }
                layout.removeAllViews()
                // Tapping the title redraws the visible table at the next view type, cycling day,
                // month, year, then day.
                g.monthText.setOnClickListener { showViewType(g.switcher.currentView as TableLayout, viewType.getNextViewType()) }
                when (viewType) {
                    ViewType.DAY -> {
                        g.monthText.text = monthYearFormat.format(calendar.time)
                        val row = TableRow(context)
                        // draw week day names
                        // get the first day of the week for the current locale
                        var firstDay = calendar.firstDayOfWeek
                        // Seven header labels start at the locale's first day of week and wrap
                        // from 7 back to 1, since getWeekDays is indexed by Calendar day
                        // constants. A week starting Monday (2) gives 2, 3, 4, 5, 6, 7, 1.
                        for (day in 0..6) {
                            val tv = TextView(row.context).apply {
                                text = getWeekDays()[firstDay]
                                gravity = Gravity.CENTER_HORIZONTAL
                                setTextAppearance(R.style.CalendarTD_WeekDay)
                                isFocusable = true
                            }
                            row.addView(tv)
                            firstDay++
                            if (firstDay >= getWeekDays().size)
                                firstDay = 1
                        }
                        layout.addView(row)
                        val currWkDay = calendar[Calendar.DAY_OF_WEEK] // '1' to '7'
                        var firstDayOfCal = calendar.firstDayOfWeek
                        // Steps back to the week start on or before the 1st. If the week starts
                        // Monday (2) and the 1st is a Wednesday (4), shift is -2. If the 1st is a
                        // Sunday (1), 2 > 1 gives -5 and shift -6, the Monday before.
                        if (firstDayOfCal > currWkDay) {
                            firstDayOfCal -= 7
                        }
                        var shift = firstDayOfCal - currWkDay
                        calendar.add(Calendar.DAY_OF_MONTH, shift)
                        // Six rows of seven cells cover any month. The sixth row is hidden when
                        // its first day already falls in the next month.
                        for (week in 0..5) {
                            val dayrow = TableRow(context)
                            dayrow.visibility =
                                if (week == 5 && calendar[Calendar.MONTH] != currentMonth) GONE else VISIBLE
                            dayrow.setPadding(0, (2 * DeviceUtils.density).toInt(), 0, 0)
                            for (day in 0..6) {
                                var clickListener: View.OnClickListener = ViewClickDispatcher(this@CalendarView, 4)
                                val tv = TextView(context)
                                val issues = state.issuesByYearMonth[state.currentYear]
                                    ?.get(state.currentMonth)
                                tv.setBackgroundResource(R.drawable.calendar_date_bg)
                                tv.gravity = Gravity.CENTER
                                val w = calendarLayout?.width ?: 0
                                // Cell side = (grid width - 16dp) / 7, so a 1080px width at
                                // density 3 gives 144px.
                                val dim = (w - (16 * DeviceUtils.density).toInt()) / 7
                                tv.setWidth(dim)
                                tv.setHeight(dim)
                                // Every cell starts unselected, disabled and plainly styled, and
                                // only cells with an issue are enabled below, so days from
                                // neighbouring months stay disabled.
                                tv.isSelected = false
                                tv.visibility = VISIBLE
                                tv.text = String.format("%d", calendar[Calendar.DAY_OF_MONTH])
                                tv.setTextAppearance(R.style.CalendarTD)
                                tv.isEnabled = false
                                if (calendar[Calendar.MONTH] == currentMonth && issues != null && issues.isNotEmpty()) {
                                    // Matches on exact milliseconds, so a cell gets an issue only
                                    // if that issue's date is the local midnight of the cell's
                                    // day.
                                    val issueForDate = issues.firstOrNull { it.date.time == calendar.time.time }

                                    issueForDate?.let {
                                        // The tag carries the cell's date for the shared click
                                        // listener.
                                        tv.tag = calendar.time
                                        tv.setOnClickListener(clickListener)
                                        tv.isEnabled = true
                                        tv.setTextAppearance(R.style.CalendarTD_Enabled)
                                        if (selectedDate != null && calendar.time.time == selectedDate!!.time) {
                                            tv.isSelected = true
                                            tv.setTextColor(
                                                ContextCompat.getColor(
                                                    tv.context,
                                                    R.color.colorOnPrimary
                                                )
                                            )
                                        } else {
                                            // highlight today
                                            val dayOfMonth = calendar[Calendar.DAY_OF_MONTH]
                                            // Today's date, when it has an issue and is not the
                                            // selection, gets the primary colour.
                                            val today = Calendar.getInstance()
                                            if (currentYear == today[Calendar.YEAR]
                                                && currentMonth == today[Calendar.MONTH]
                                                && dayOfMonth == today[Calendar.DAY_OF_MONTH]) {
                                                tv.setTextColor(ContextCompat.getColor(tv.context, R.color.colorPrimary))
                                            }
                                        }
                                    }
                                }
                                dayrow.addView(tv)
                                // Advances the shared calendar one day per cell, 42 cells in all.
                                calendar.add(Calendar.DAY_OF_MONTH, 1)
                            }
                            layout.addView(dayrow)
                        }
                    }
                    ViewType.MONTH -> {
                        // The title uses the state's year; the local currentYear declared next
                        // shadows that name.
                        g.monthText.text = "$currentYear"
                        // draw month names
                        val currentYear = Calendar.getInstance().get(Calendar.YEAR)
                        (0..11).toList()
                            .chunked(4)
                            .forEach { months ->
                                TableRow(context)
                                    .also { row ->
                                        months.map { month ->
                                            val c = Calendar.getInstance()
                                            // The system year serves only to format month names.
                                            // The state's year is read as state.currentYear
                                            // because the local name shadows it.
                                            c.clear()
                                            c.set(currentYear, month, 1)
                                            val monthName = monthFormat.format(c.time)
                                            // A month is highlighted when it matches the selected
                                            // date's year and month. With no selection, the
                                            // present month is highlighted if the shown year is
                                            // this year.
                                            val selected = state.run {
                                                getSelectedCalendar()?.let {
                                                    (state.currentYear == it[Calendar.YEAR]) && (month == it[Calendar.MONTH]) }
                                                    ?: ((state.currentYear == Calendar.getInstance()[Calendar.YEAR])
                                                            && (month == Calendar.getInstance()[Calendar.MONTH])
                                                            && (selectedDate == null))
                                            }
                                            // Only months with issues in the shown year are
                                            // enabled.
                                            val enabled = state.issuesByYearMonth[state.currentYear]
                                                ?.containsKey(month)
                                                ?: false
                                            CalendarSecondaryClickListener(
                                                this@CalendarView, month, layout,
                                                viewType)
                                                .run { createDateCell(monthName, selected, enabled, this) }
                                        }.forEach { row.addView(it) }
                                    }
                                    .run(layout::addView)
                            }
                    }
                    ViewType.YEAR -> {
                        val chunk = state.currentChunk
                        // The title is the resource string formatted with the page's first and
                        // last years.
                        g.monthText.text = context.getString(R.string.calendar_year_chunk_title).format(chunk.first(), chunk.last())
                        // Up to twelve years, laid out in rows of four.
                        chunk.chunked(4)
                            .forEach { row ->
                                TableRow(context).also { tr ->
                                    row.map { year ->
                                        val yearString = year.toString()
                                        // Both the selected year and the present year are
                                        // highlighted, so two cells can show as selected at once.
                                        val selected = state.getSelectedCalendar()?.get(Calendar.YEAR) == year || year == Calendar.getInstance().get(Calendar.YEAR)
                                        tr.addView(CalendarPrimaryClickListener(this@CalendarView, year, layout, viewType)
                                            .run { createDateCell(yearString, selected, true, this) })
                                    }
                                }
                                    .also {
                                        // Pads a short last row with blank, disabled cells so each
                                        // row has four; a page of six years gets two blanks.
                                        for (i in 0 until (4 - row.size))
                                            it.addView(createDateCell("", false, false, CalendarClickListener.INSTANCE))
                                    }
                                    .run(layout::addView)
                            }
                    }
                }
            }
        }
    }

    /**
     * Redraws after state changes: it updates the inline text, hides progress and rebuilds the
     * visible table at the stored view type.
     */
    fun refreshCalendar() {
        titleView = null
        if (inline) {
            // The inline text changes only when a date is selected. It is enabled only when more
            // than one issue exists, and the icon tint switches between colorOnSecondary and
            // colorTextSecondary on the same flag.
            state.selectedDate?.let { date ->
                calendarText?.text = dateFormat.format(date)
                calendarText?.isEnabled = state.hasMultipleIssues
                textIcon?.apply {
                    setColorFilter(
                        ContextCompat.getColor(
                            context,
                            if (state.hasMultipleIssues) R.color.colorOnSecondary
                            else R.color.colorTextSecondary),
                        PorterDuff.Mode.SRC_IN)
                }
            }
        }
        calendarLayout?.run {
            // Reverses showInitialProgress.
            progressView.visibility = GONE
            monthText.visibility = VISIBLE
        }
        calendarLayout?.run {
            val selectedDate = Calendar.getInstance()
            selectedDate[Calendar.MONTH] = state.currentMonth
            monthText.text = monthYearFormat.format(selectedDate.time)
            // Rebuilding uses state.viewType, the last type drawn, so the user stays in the
            // current view.
            val currentView = switcher.currentView
            (currentView as TableLayout).let { populateTable(it, state.viewType) }
        }
    }

    /**
     * Loads the issue dates and the selection. Interactivity needs at least two dates, so a single
     * date leaves the field disabled. Null validDates leaves the state unchanged. An empty list
     * sets the selection and flag but keeps the previous issue map and pages.
     */
    fun setData(earliestDate: Date?, validDates: List<IssueDateInfo>?, earliestTitle: String?, keepPeriod: Boolean) {

        val hasData = (validDates?.size ?: 0) > 1
        calendarText?.isEnabled = hasData
        textIcon?.apply {
            setColorFilter(
                ContextCompat.getColor(
                    context,
                    if (hasData) R.color.colorOnSecondary
                    else R.color.colorTextSecondary
                ),
                PorterDuff.Mode.SRC_IN
            )
        }
        if (inlineLayout != null) {
            // Only inline mode gets the popup click, and the view is clickable only with two or
            // more dates.
            setOnClickListener(CalendarPopupClickListener(hasData, this))
            isClickable = hasData
            isEnabled = hasData
        }
        // A null or empty title leaves the existing sub text.
        earliestTitle?.takeIf { it.isNotEmpty() }?.let { calendarSubText?.text = it }
        validDates?.let { dates ->
            state.apply {
                selectedDate = earliestDate
                hasMultipleIssues = dates.size > 1
                if (dates.isNotEmpty()) {
                    // position the calendar on the selected or first issue date
                    if (issuesByYearMonth.isEmpty() || (earliestDate != null && keepPeriod)) {
                        // Falls back to the first date in list order when there is no
                        // earliestDate.
                        calendar.time = earliestDate ?: dates.first().date
                        currentYear = calendar[Calendar.YEAR]
                        currentMonth = calendar[Calendar.MONTH]
                    }

                    issuesByYearMonth = LinkedHashMap()
                    val years = arrayListOf<Int>()
                    // Groups dates by year and 0-based month, keeping list order inside each
                    // month. Each year is recorded once, when first seen.
                    dates.forEach { date ->
                        calendar.time = date.date
                        calendar[Calendar.YEAR].run {
                            val month = calendar[Calendar.MONTH]
                            val monthMap = state.issuesByYearMonth[this]
                            when {
                                monthMap == null -> {
                                    state.issuesByYearMonth[this] = mutableMapOf(month to mutableListOf(date))
                                    years.add(this)
                                }
                                monthMap[month] == null -> {
                                    monthMap[month] = mutableListOf(date)
                                }
                                else -> {
                                    monthMap[month]?.add(date)
                                }
                            }
                        }
                    }
                    // Sorting makes the pages ascending, which previousPeriod, nextPeriod and the
                    // page checks rely on. Fourteen years 2010 to 2023 give pages [2010..2021] and
                    // [2022, 2023].
                    years.sort()
                    years.chunked(12).run {
                        yearChunks = this as ArrayList<List<Int>>
                        // Positions the year page on the chunk that holds currentYear. If no chunk
                        // holds it, the first page is used.
                        chunkIndex = 0
                        forEachIndexed{ index, chunk -> if (chunk.contains(state.currentYear)) chunkIndex = index }
                    }
                }
            }
        }
    }

    /**
     * Picks the inline text format, either the full date or month and year; it takes effect on the
     * next refreshCalendar.
     */
    fun setFullDate(fullDate: Boolean) {
        dateFormat = if (fullDate) fullDateFormat else monthYearFormat
    }
}
