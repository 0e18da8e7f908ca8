/*
 * Runs the browser's home screen: it loads an article feed into a list, offers live search
 * suggestions as the user types, and opens pages in WebActivity. A tile tap goes through Onclick
 * and an article tap through OnArticalclick. Each one saves its target in pos or articleUrl, then
 * shows an interstitial ad if one is loaded; the ad's close listener does the navigation. With no
 * loaded ad, it requests one and navigates at once. Every path that loads or opens a page first
 * checks connectivity and shows NoInternetDialog when offline. The theme comes from a saved
 * "THEMES" flag, applied on create and again on restart.
 */
package com.mivira.nohistorybrowser.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.Log
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.AutoCompleteTextView
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.InterstitialAd
import com.mivira.nohistorybrowser.R
import com.mivira.nohistorybrowser.adapter.Adapter
import com.mivira.nohistorybrowser.adapter.SuggestionAdapter
import com.mivira.nohistorybrowser.helper.CheckInternet
import com.mivira.nohistorybrowser.helper.Keys
import com.mivira.nohistorybrowser.helper.NoInternetDialog
import com.mivira.nohistorybrowser.helper.UtilsSave
import com.mivira.nohistorybrowser.interfaces.ArticalClick
import com.mivira.nohistorybrowser.interfaces.RecyclerClick
import com.mivira.nohistorybrowser.interfaces.Retro
import com.mivira.nohistorybrowser.model.ArticalModel
import java.net.URL
import java.net.URLEncoder
import javax.xml.parsers.DocumentBuilderFactory
import javax.xml.parsers.ParserConfigurationException
import org.xml.sax.InputSource
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Acts as its own RecyclerClick listener (Onclick, onLongPressClick) for tile presses and
 * ArticalClick listener (OnArticalclick) for article presses; both are handed to Adapter.
 */
class MainActivity : AppCompatActivity(), RecyclerClick, ArticalClick {

    private var search: ImageView? = null
    private var editText: AutoCompleteTextView? = null
    private var recyclerView: RecyclerView? = null
    private var adapter: Adapter? = null
    private var parentMainActivityLayout: FrameLayout? = null
    private var swipe: SwipeRefreshLayout? = null
    /**
     * Interstitial shown before tile navigation; its close listener reads pos, so pos must be set
     * before show().
     */
    var ads: InterstitialAd? = null
    /**
     * Interstitial shown before article navigation; its close listener reads articleUrl, so that
     * must be set before show().
     */
    var ads2: InterstitialAd? = null
    /**
     * Tile index saved by Onclick so that the ads close listener can route after the ad is
     * dismissed.
     */
    var pos = 0
    /**
     * Last non-null article address; starts empty, and a null url from OnArticalclick leaves the
     * previous value in place.
     */
    var articleUrl = ""
    /**
     * Passed to Adapter by reference, so callApi refills this same list in place and notifies;
     * reassigning it would detach the adapter.
     */
    private val articlesBeans: MutableList<ArticalModel.ArticlesBean> = ArrayList()
    /**
     * Shared with SuggestionAdapter and changed only on the UI thread, in getSuggestions's finally
     * block or the empty-text branch of afterTextChanged.
     */
    val suggestionList = mutableListOf<String>()
    private var suggestionsRecyclerView: RecyclerView? = null
    private var suggestionAdapter: SuggestionAdapter? = null
    /**
     * Overlay that holds the suggestion list; it is made visible when suggestions arrive and
     * hidden on tap, empty text or an empty result.
     */
    private var suggestionBackground: FrameLayout? = null

    @SuppressLint("ResourceAsColor", "NewApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        adsIntilize()
        search = findViewById(R.id.search)
        parentMainActivityLayout = findViewById(R.id.parent_main_activity_layout)
        suggestionsRecyclerView = findViewById(R.id.suggestions)
        suggestionBackground = findViewById(R.id.suggestionBackground)
        swipe = findViewById(R.id.swipe)
        editText = findViewById(R.id.url)
        recyclerView = findViewById(R.id.recyclerview)
        // Must run after the lookups above because it tints search and sets
        // parentMainActivityLayout's background; called earlier, those null-safe calls would do
        // nothing.
        backgroundColourChanger()
        recyclerView?.setLayoutManager(LinearLayoutManager(this))
        // The activity is passed twice, once as the tile listener and once as the article
        // listener.
        adapter = Adapter(articlesBeans, this, this)
        recyclerView?.setAdapter(adapter)
        // Runs after the adapter is attached, so notifyDataSetChanged in the response reaches the
        // list on screen.
        callApi()

        // A tapped suggestion hides the overlay, fills the box and reuses the search button's
        // click routing through performClick.
        suggestionAdapter = SuggestionAdapter(suggestionList) {
            suggestionBackground?.visibility = View.GONE
            editText?.setText(it)
            search?.performClick()
        }
        suggestionsRecyclerView?.adapter = suggestionAdapter
        suggestionBackground?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                suggestionBackground?.visibility = View.GONE
            }
        })
        search?.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // Connectivity is checked before any routing; the dialog cannot be dismissed by
                // tapping outside it.
                if (!CheckInternet(applicationContext).isInternetCheck) {
                    val internet = NoInternetDialog(this@MainActivity)
                    internet.getWindow()?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    internet.setCanceledOnTouchOutside(false)
                    internet.show()
                } else if (editText?.text.toString().length != 0) {
                    if (editText?.text.toString().contains("https://")) {
                        val intent = Intent(applicationContext, WebActivity::class.java)
                        intent.putExtra("URL", editText?.text.toString())
                        startActivity(intent)
                    } else if (!editText?.text.toString().contains("https://www.google.com/")) {
                        val intent = Intent(applicationContext, WebActivity::class.java)
                        intent.putExtra(
                            "URL",
                            "https://www.google.com/search?q=" + URLEncoder.encode(editText?.text.toString(), "UTF-8")
                        )
                        startActivity(intent)
                    }
                } else {
                    val intent = Intent(applicationContext, WebActivity::class.java)
                    intent.putExtra("URL", "https://www.google.com/")
                    startActivity(intent)
                }
            }
        })
        // Same routing as the search button, triggered by the keyboard action; returning false
        // reports the action as not consumed.
        editText?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(textView: TextView?, i: Int, keyEvent: KeyEvent?): Boolean {
                if (!CheckInternet(applicationContext).isInternetCheck) {
                    val internet = NoInternetDialog(this@MainActivity)
                    internet.getWindow()?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                    internet.setCanceledOnTouchOutside(false)
                    internet.show()
                } else if (editText?.text.toString().length > 0) {
                    if (editText?.text.toString()
                            .contains("https://")
                    ) {
                        val intent = Intent(applicationContext, WebActivity::class.java)
                        intent.putExtra("URL", editText?.text.toString())
                        startActivity(intent)
                    } else if (!editText?.text.toString()
                            .contains("https://www.google.com/")
                    ) {
                        val intent = Intent(applicationContext, WebActivity::class.java)
                        intent.putExtra(
                            "URL",
                            "https://www.google.com/search?q=" + URLEncoder.encode(editText?.text.toString(), "UTF-8")
                        )
                        startActivity(intent)
                    }
                } else {
                    val intent = Intent(applicationContext, WebActivity::class.java)
                    intent.putExtra("URL", "https://www.google.com/")
                    startActivity(intent)
                }
                return false
            }
        })
        // Pull-to-refresh reloads the feed; callApi turns the spinner off in each of its outcomes.
        swipe?.setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                swipe?.isRefreshing = true
                callApi()
            }
        })


        editText?.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            @SuppressLint("NotifyDataSetChanged")
            override fun afterTextChanged(s: Editable?) {
                try {
                    if (!s.isNullOrEmpty()) {
                        // The callback is invoked from getSuggestions on the UI thread, so these
                        // runOnUiThread blocks run immediately. The callback never fires for a
                        // query the box no longer holds.
                        getSuggestions(s.toString()) { suggestions ->
                            if (suggestions.isNotEmpty()) {
                                runOnUiThread {
                                    suggestionBackground?.visibility = View.VISIBLE
                                    suggestionAdapter?.notifyDataSetChanged()
                                }
                            } else {
                                runOnUiThread {
                                    suggestionBackground?.visibility = View.GONE
                                }
                            }
                        }
                    } else {
                        // The list is emptied while the overlay is hidden, so the adapter is not
                        // notified here.
                        suggestionList.clear()
                        runOnUiThread {
                            suggestionBackground?.visibility = View.GONE
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    // Loads search suggestions on a background thread, then on the UI thread puts them in
    // suggestionList and hands it to the callback, unless the box no longer holds the query. The
    // system property "suggest.baseUrl" points it at another server, such as the stand-in in stubs/.
    fun getSuggestions(query: String, callback: (MutableList<String>) -> Unit) {
        // The network read and XML parse run on a new thread because Android forbids network
        // access on the main thread.
        Thread {
            val found = mutableListOf<String>()
            try {
                // The query is URL-encoded before it is appended after q=, so spaces and symbols
                // cannot break the address.
                val url = URL(System.getProperty("suggest.baseUrl", "https://suggestqueries.google.com/") +
                        "complete/search?client=toolbar&q=" + URLEncoder.encode(query, "UTF-8"))
                val dbf = DocumentBuilderFactory.newInstance()
                // Refuse DTDs and entity expansion where the parser supports it
                try {
                    // Parsers that lack this feature throw ParserConfigurationException; it is
                    // caught, so parsing continues with only entity expansion turned off.
                    dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true)
                } catch (ignored: ParserConfigurationException) {
                }
                dbf.isExpandEntityReferences = false
                val dbb = dbf.newDocumentBuilder()
                // use closes the stream even if parse throws.
                val doc = url.openStream().use { dbb.parse(InputSource(it)) }
                doc.documentElement.normalize()
                // Walks each toplevel element, then its children and grandchildren, and collects
                // each grandchild's "data" attribute. If a lookup throws, the catch ends the walk
                // and the items found so far are still delivered.
                val nList = doc.getElementsByTagName("toplevel")

                for (i in 0 until nList.length) {
                    val nElement = nList.item(i)
                    for (j in 0 until nElement.childNodes.length) {
                        val innerElement = nElement.childNodes.item(j)
                        for (k in 0 until innerElement.childNodes.length) {
                            val innerInnerElement = innerElement.childNodes.item(k)
                            found.add(
                                innerInnerElement.attributes.getNamedItem("data")
                                    .nodeValue
                            )
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                // finally delivers a result on success and on failure alike; after a failure,
                // found may be empty, so the caller hides the overlay.
                runOnUiThread {
                    // Drops stale replies. If the user types "ca" then "cat" and the "ca" reply
                    // arrives last, the box holds "cat", so that reply is ignored and its callback
                    // never runs.
                    if (editText?.text.toString() == query) {
                        suggestionList.clear()
                        suggestionList.addAll(found)
                        // The callback receives the shared list itself, the same one the adapter
                        // displays.
                        callback(suggestionList)
                    }
                }
            }
        }.start()
    }

    /**
     * Creates two ads with separate unit ids and requests both at startup. Closing the first
     * continues to clickAfterAd(pos); closing the second continues to articalClick(). Each
     * requests its next ad 15 seconds after closing.
     */
    private fun adsIntilize() {
        ads = InterstitialAd(this)
        ads?.setAdUnitId(Keys.MAIN_SCREEN1)
        ads2 = InterstitialAd(this)
        ads2?.setAdUnitId(Keys.MAIN_SCREEN2)
        ads?.loadAd(Keys.request())
        ads2?.loadAd(Keys.request())
        ads?.setAdListener(object : AdListener() {
            override fun onAdClosed() {
                super.onAdClosed()
                clickAfterAd(pos)
                val handler = Handler()
                // reload the ad after 15 seconds
                handler.postDelayed(Runnable { ads?.loadAd(Keys.request()) },
                    (15 * 1000).toLong()
                )
            }
        })
        ads2?.setAdListener(object : AdListener() {
            override fun onAdClosed() {
                super.onAdClosed()
                articalClick()
                val handler = Handler()
                // reload the ad after 15 seconds
                handler.postDelayed(Runnable { ads2?.loadAd(Keys.request()) },
                    (15 * 1000).toLong()
                )
            }

            // A load failure is only logged. isLoaded stays false, so the next click navigates
            // without an ad.
            override fun onAdFailedToLoad(i: Int) {
                super.onAdFailedToLoad(i)
                Log.d("Dorvin", i.toString())
            }
        })
    }

    /**
     * Clearing the box fires afterTextChanged with empty text, which clears the suggestions and
     * hides the overlay before the user returns.
     */
    override fun onStop() {
        super.onStop()
        editText?.setText("")
    }

    /**
     * Time of the last back press that showed the exit hint; 0 at start, so the first press always
     * shows the hint.
     */
    private var mBackPressed: Long = 0

    /**
     * Example: a press at 10000 ms shows the hint and records 10000. A second press at 11500
     * passes 10000+2000 > 11500 and exits. A press at 12500 instead shows the hint again and
     * records 12500.
     */
    override fun onBackPressed() {
        if (mBackPressed + TIME_INTERVAL > System.currentTimeMillis()) {
            super.onBackPressed()
            return
        } else {
            Toast.makeText(getBaseContext(), "Tap back button again to exit", Toast.LENGTH_SHORT)
                .show()
        }
        mBackPressed = System.currentTimeMillis()
    }


    /**
     * pos is stored first because the ads close listener reads it later. With a loaded ad,
     * navigation waits for onAdClosed; otherwise a new ad is requested and navigation happens now.
     */
    override fun Onclick(pos: Int) {
        this.pos = pos
        if (ads != null && ads!!.isLoaded) {
            ads?.show()
        } else {
            ads?.loadAd(Keys.request())
            clickAfterAd(pos)
        }
    }

    /**
     * Indices 0 to 14 open fixed addresses in WebActivity, and 15 opens MoreItemActivity. The when
     * has no else, so any other index does nothing.
     */
    fun clickAfterAd(pos: Int) {
        if (!CheckInternet(this@MainActivity).isInternetCheck) {
            val internet = NoInternetDialog(this@MainActivity)
            internet.getWindow()?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            internet.setCanceledOnTouchOutside(false)
            internet.show()
        } else {
            val intent = Intent(applicationContext, WebActivity::class.java)
            when (pos) {
                // putExtra returns the same intent, so the also block starts the activity only
                // after the URL extra is set.
                0 -> intent.putExtra(
                    "URL",
                    "https://www.google.com/"
                ).also { startActivity(intent) }
                1 -> intent.putExtra(
                    "URL",
                    "https://www.youtube.com/"
                ).also { startActivity(intent) }
                2 -> intent.putExtra(
                    "URL",
                    "https://www.facebook.com/"
                ).also { startActivity(intent) }
                3 -> intent.putExtra(
                    "URL",
                    "https://www.linkedin.com/"
                ).also { startActivity(intent) }
                4 -> intent.putExtra(
                    "URL",
                    "https://plus.google.com/discover"
                ).also { startActivity(intent) }
                5 -> intent.putExtra(
                    "URL",
                    "https://twitter.com/"
                ).also { startActivity(intent) }
                6 -> intent.putExtra(
                    "URL",
                    "https://www.flipkart.com/"
                ).also { startActivity(intent) }
                7 -> intent.putExtra(
                    "URL",
                    "https://in.search.yahoo.com/"
                ).also { startActivity(intent) }
                8 -> intent.putExtra(
                    "URL",
                    "https://www.amazon.in/"
                ).also { startActivity(intent) }
                9 -> intent.putExtra(
                    "URL",
                    "https://www.ndtv.com/"
                ).also { startActivity(intent) }
                10 -> intent.putExtra("URL", "https://www.baidu.com/").also { startActivity(intent) }
                11 -> intent.putExtra(
                    "URL",
                    "https://www.nbcnews.com/"
                ).also { startActivity(intent) }
                12 -> intent.putExtra(
                    "URL",
                    "https://www.cricbuzz.com/"
                ).also { startActivity(intent) }
                13 -> intent.putExtra(
                    "URL",
                    "https://en.wikipedia.org/"
                ).also { startActivity(intent) }
                14 -> intent.putExtra(
                    "URL",
                    "https://weather.com/en-IN/weather/today/l/28.49,77.14?par=google&temp=c"
                ).also { startActivity(intent) }
                // This index starts a different activity and carries no URL extra.
                15 -> startActivity(Intent(applicationContext, MoreItemActivity::class.java))
            }
        }
    }

    /**
     * A true "THEMES" flag selects backcground2 and colorAccent2; false or unset selects the other
     * pair. Both branches make the system bars transparent over the window background and tint the
     * search icon with MULTIPLY.
     */
    private fun backgroundColourChanger() {
        if (UtilsSave().getBoolean("THEMES", this.application)) {
            val window = this.window
            val background = resources.getDrawable(R.drawable.backcground2)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(android.R.color.transparent)
            window.navigationBarColor = resources.getColor(android.R.color.transparent)
            window.setBackgroundDrawable(background)
            parentMainActivityLayout?.setBackgroundResource(R.drawable.backcground2)
            search?.setColorFilter(
                ContextCompat.getColor(this, R.color.colorAccent2),
                PorterDuff.Mode.MULTIPLY
            )
        } else {
            val window = this.window
            val background = resources.getDrawable(R.drawable.backcground)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = resources.getColor(android.R.color.transparent)
            window.navigationBarColor = resources.getColor(android.R.color.transparent)
            window.setBackgroundDrawable(background)
            parentMainActivityLayout?.setBackgroundResource(R.drawable.backcground)
            search?.setColorFilter(
                ContextCompat.getColor(this, R.color.colorAccent),
                PorterDuff.Mode.MULTIPLY
            )
        }
    }

    /**
     * A null url keeps the previous articleUrl, so the last article, or an empty address at first,
     * is opened.
     */
    override fun OnArticalclick(url: String?) {
        if (url != null) {
            articleUrl = url
        }
        if (ads2 != null && ads2!!.isLoaded) {
            ads2?.show()
        } else {
            ads2?.loadAd(Keys.request())
            articalClick()
        }
    }

    /**
     * Opens the saved articleUrl after a connectivity check; both the ad close listener and the
     * no-ad path in OnArticalclick call it.
     */
    fun articalClick() {
        if (!CheckInternet(this@MainActivity).isInternetCheck) {
            val internet = NoInternetDialog(this@MainActivity)
            internet.getWindow()?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            internet.setCanceledOnTouchOutside(false)
            internet.show()
        } else {
            val intent = Intent(applicationContext, WebActivity::class.java)
            intent.putExtra("URL", articleUrl)
            startActivity(intent)
        }
    }

    /**
     * Reapplies the theme on return, so a change to the saved flag made on another screen shows up
     * here.
     */
    override fun onRestart() {
        super.onRestart()
        backgroundColourChanger()
    }

    /**
     * Offline, it stops the refresh spinner and shows the dialog. Online, it queues the request,
     * and Retrofit on Android delivers its callbacks on the main thread.
     */
    private fun callApi() {
        if (!CheckInternet(this@MainActivity).isInternetCheck) {
            if (swipe != null) {
                swipe!!.isRefreshing = false
            }
            val internet = NoInternetDialog(this@MainActivity)
            internet.getWindow()?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            internet.setCanceledOnTouchOutside(false)
            internet.show()
        } else {
            Retro.getApi().ARTICAL_MODEL_CALL().enqueue(object : Callback<ArticalModel?> {
                // A response with a body replaces the list contents in place; a null body leaves
                // the current articles on screen. The spinner stops in both cases.
                override fun onResponse(call: Call<ArticalModel?>, response: Response<ArticalModel?>) {
                    if (response.body() != null) {
                        val model: ArticalModel? = response.body()
                        articlesBeans.clear()
                        articlesBeans.addAll(model?.articles!!)
                        if (adapter != null) {
                            adapter!!.notifyDataSetChanged()
                        }
                    }
                    swipe!!.isRefreshing = false
                }

                // Connectivity is checked again so that a dropped connection shows the dialog
                // while other failures are only logged.
                override fun onFailure(call: Call<ArticalModel?>, t: Throwable) {
                    if (!CheckInternet(this@MainActivity).isInternetCheck) {
                        if (swipe != null) {
                            swipe!!.isRefreshing = false
                        }
                        val internet = NoInternetDialog(this@MainActivity)
                        internet.getWindow()
                            ?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                        internet.setCanceledOnTouchOutside(false)
                        internet.show()
                    } else {
                        swipe?.isRefreshing = false
                        Log.d("DROVIN", "Something went wrong")
                    }
                }
            })
        }
    }

    /**
     * Long presses on tiles are accepted but ignored.
     */
    override fun onLongPressClick(pos: Int, imageUrl: String?) {}

    companion object {
        private const val TIME_INTERVAL = 2000 // milliseconds allowed between two back presses to exit
    }
}
