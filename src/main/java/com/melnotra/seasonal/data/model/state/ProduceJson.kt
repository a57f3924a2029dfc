/*
 * Loads the produce catalogue from bundled JSON assets and serves it as RxJava Observables for
 * browsing, searching and showing details. A shared metadata file lists each item, and a per-state
 * file gives in-season months, matched to the metadata by list position. Both files are parsed
 * once at construction for the default state. Each state emitted by the location source makes
 * getProduceByMonth reload and replace the shared fields. getFilteredItems and
 * getProduceDetailItemById then read whichever state was loaded last.
 */
package com.melnotra.seasonal.data.model.state

import android.content.Context
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.melnotra.seasonal.data.model.ui.BrowseCollection
import com.melnotra.seasonal.data.model.ui.BrowseItem
import com.melnotra.seasonal.data.model.ui.ProduceByState
import com.melnotra.seasonal.data.model.ui.ProduceDetailItem
import com.melnotra.seasonal.data.model.ui.ProduceItem
import com.melnotra.seasonal.data.model.ui.StatesAbbreviationEnum
import com.melnotra.seasonal.ui.common.isInSeason
import io.reactivex.Observable
import java.nio.charset.Charset

/**
 * The initializers below open and parse asset files during construction, so creating the class
 * does blocking file I/O, and a missing asset makes the constructor throw.
 */
class ProduceJson(context: Context, private val currentLocationSource: LocationSource) : ProduceSource() {
    val SEASONAL_METADATA_JSON = "seasonal_metadata.json"
    /**
     * Filled with a lowercase state name whose spaces become underscores, for example "new york"
     * gives "seasonal_new_york.json".
     */
    val SEASONAL_STATE_JSON = "seasonal_%s.json"
    val DEFAULT_STATE = "california"
    val FRUIT_TYPE = "Fruit"
    val VEGETABLE_TYPE = "Vegetable"
    val HERB_TYPE = "Herb"
    val LEGUME_TYPE = "Legume"
    val NUT_TYPE = "Nut"

    val assetManager = context.assets
    /**
     * Names at the asset root, read once and used only to check whether a state file exists before
     * opening it.
     */
    val assetsFilesList = context.assets.list("")

    val metadataFile = assetManager.open(SEASONAL_METADATA_JSON)
    val metadata = String(metadataFile.use { it.readBytes() }, Charset.defaultCharset())

    var stateJSONFile = assetManager.open(String.format(SEASONAL_STATE_JSON, DEFAULT_STATE))
    var stateJSONString = String(stateJSONFile.use { it.readBytes() }, Charset.defaultCharset())
    /**
     * An empty state name is passed here, so the initial collection is not tagged with
     * DEFAULT_STATE even though its data comes from that file.
     */
    var browseCollection = parseJSONFile(metadata, stateJSONString, "")
    var produceDetailItemList: List<ProduceDetailItem> = parseJSONFileForProduceDetailItems(metadata, stateJSONString)

    override fun getProduceByMonth(month: Int): Observable<BrowseCollection> {
        // One BrowseCollection is emitted for every state the location source produces. Each
        // emission re-reads and re-parses that state's file.
        return Observable.create<BrowseCollection> { emitter ->
            // Disposing this ends the location subscription too.
            emitter.setDisposable(currentLocationSource.getCurrentState().subscribe { currState ->
                val state = StatesAbbreviationEnum.stateName(currState)?.toLowerCase() ?: DEFAULT_STATE
                // The lookup result is lowercased and spaces become underscores, so the name
                // matches the file naming in SEASONAL_STATE_JSON.
                val stateFileName = String.format(SEASONAL_STATE_JSON, state.replace(" ", "_").toLowerCase())

                // Fall back to the default state when there is no asset file for the current one
                val assetState = if (stateFileName in assetsFilesList) {
                    state.replace(" ", "_").toLowerCase()
                } else {
                    DEFAULT_STATE
                }
                // Overwriting the shared fields here is what makes search and detail lookups
                // follow the most recently emitted state.
                stateJSONFile = assetManager.open(String.format(SEASONAL_STATE_JSON, assetState))
                stateJSONString = String(stateJSONFile.use { it.readBytes() }, Charset.defaultCharset())
                browseCollection = parseJSONFile(metadata, stateJSONString, assetState)
                produceDetailItemList = parseJSONFileForProduceDetailItems(metadata, stateJSONString)

                val displayVeg = browseCollection.vegetables.filter { produceItem -> produceItem.displayItem }
                val displayFruits = browseCollection.fruits.filter { produceItem -> produceItem.displayItem }
                // onEach sets the flag on the same BrowseItem objects held in browseCollection, so
                // the flags stay visible to later getFilteredItems calls until the next reload.
                val flaggedVegList = displayVeg.onEach {
                    it.isNewThisMonth = isNewThisMonth(it.inSeasonMonths, month)
                }
                val flaggedFruitsList = displayFruits.onEach {
                    it.isNewThisMonth = isNewThisMonth(it.inSeasonMonths, month)
                }
                // Items flagged new but out of season for this month are dropped here, so the flag
                // only reaches the UI for items that are in season.
                val monthFilteredVegetableList = flaggedVegList.filter { produceItem ->
                    isInSeason(produceItem.inSeasonMonths.months, month)
                }
                val monthFilteredFruitList = flaggedFruitsList.filter { produceItem ->
                    isInSeason(produceItem.inSeasonMonths.months, month)
                }
                val browseCollectionVal =
                    BrowseCollection(assetState, monthFilteredFruitList, monthFilteredVegetableList)
                emitter.onNext(browseCollectionVal)
            })
        }
    }

    override fun getProduceDetailItemById(id: Int): Observable<ProduceDetailItem> {
        // The item is looked up when this method is called, not on subscription, so a later state
        // reload does not change what the returned Observable emits.
        val produceDetailItem = produceDetailItemList.firstOrNull { it.id == id }
        return Observable.create<ProduceDetailItem> { emitter ->
            if (produceDetailItem == null) {
                emitter.onError(IllegalArgumentException("Produce Item was not found."))
            } else {
                emitter.onNext(produceDetailItem)
            }
        }
    }

    override fun getFilteredItems(searchText: CharSequence): Observable<List<BrowseItem>> {
        return Observable.create<List<BrowseItem>> { emitter ->
            val allVegList = browseCollection.vegetables
            val allFruitsList = browseCollection.fruits
            // A blank query gives an empty list rather than every item. A non-blank query matches
            // case-insensitively anywhere in the name and skips items not marked for display.
            val filteredVegList = if (!searchText.isBlank()) {
                allVegList.filter {produceItem ->
                    produceItem.name.toLowerCase().contains(searchText.toString().toLowerCase()) && produceItem.displayItem
                }
            } else {
                listOf()
            }
            val filteredFruitList = if (!searchText.isBlank()) {
                allFruitsList.filter {produceItem ->
                    produceItem.name.toLowerCase().contains(searchText.toString().toLowerCase()) && produceItem.displayItem
                }
            } else {
                listOf()
            }

            // Vegetables come before fruits in the combined result.
            val fullFilteredList = listOf(filteredVegList, filteredFruitList).flatten()

            emitter.onNext(fullFilteredList)
        }
    }

    private fun parseJSONFileForProduceDetailItems(
        jsonString: String,
        stateJSONString: String
    ): List<ProduceDetailItem> {
        val gson: Gson = GsonBuilder().setPrettyPrinting().create()
        val array: List<ProduceItem> = gson.fromJson(
            jsonString,
            object : TypeToken<List<ProduceItem>>() {}.type
        )
        val stateArray: List<ProduceByState> = gson.fromJson(
            stateJSONString,
            object : TypeToken<List<ProduceByState>>() {}.type
        )
        // Metadata entries and state entries are paired by position, so the state file needs at
        // least as many entries as the metadata, in the same order. Otherwise the index lookup
        // throws.
        return array.mapIndexed { index, produceItem ->
            ProduceDetailItem(
                id = produceItem.id,
                name = produceItem.name,
                type = produceItem.type,
                description = produceItem.description,
                img = produceItem.imgURL,
                inSeasonMonths = stateArray[index]
            )
        }
    }

    private fun parseJSONFile(jsonString: String, stateJSONString: String, currState: String): BrowseCollection {
        val gson: Gson = GsonBuilder().setPrettyPrinting().create()
        val array: List<ProduceItem> = gson.fromJson(
            jsonString,
            object : TypeToken<List<ProduceItem>>() {}.type
        )
        val stateArray: List<ProduceByState> = gson.fromJson(
            stateJSONString,
            object : TypeToken<List<ProduceByState>>() {}.type
        )
        // Each item keeps its metadata type string beside it, so the next step can sort items into
        // fruits and vegetables.
        val browseItemPairList = array.mapIndexed { index, produceItem ->
            Pair(produceItem.type, BrowseItem(
                id = produceItem.id,
                name = produceItem.name,
                img = produceItem.imgURL,
                inSeasonMonths = stateArray[index],
                isNewThisMonth = false,
                displayItem = produceItem.display
            ))
        }
        val fruits = browseItemPairList.filter { it.first == FRUIT_TYPE }.map { it.second }
        // Herbs, legumes and nuts are grouped with vegetables. Items whose type matches none of
        // these five constants are left out of both lists.
        val vegetables =
            browseItemPairList.filter { it.first in listOf(VEGETABLE_TYPE, HERB_TYPE, LEGUME_TYPE, NUT_TYPE) }
                .map { it.second }

        return BrowseCollection(currState, fruits, vegetables)
    }

    private fun isNewThisMonth(produceItem: ProduceByState, currMonth: Int): Boolean {
        // The previous month wraps around: currMonth 0 gives (−1 + 12) % 12 = 11, and currMonth 5
        // gives 4. An item is new only if it is out of season last month and in season this month.
        var lastMonth = currMonth - 1
        lastMonth = (lastMonth + 12) % 12
        return !isInSeason(produceItem.months, lastMonth) && isInSeason(produceItem.months, currMonth)
    }

    private fun hasInSeasonMonths(produceByState: ProduceByState): Boolean {
        val months = produceByState.months
        val monthsList = listOf(
            months.january,
            months.february,
            months.march,
            months.april,
            months.may,
            months.june,
            months.july,
            months.august,
            months.september,
            months.october,
            months.november,
            months.december
        )
        return monthsList.contains(true)
    }
}
