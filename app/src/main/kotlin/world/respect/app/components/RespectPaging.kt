/*
 * Helpers for showing paged data in lazy lists: one remembers a Pager, the other turns
 * LazyPagingItems into list items.
 */
package world.respect.app.components

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingSource
import androidx.paging.compose.LazyPagingItems

/**
 * A Pager kept for as long as the same paging source factory is given.
 */
@Composable
fun <K : Any, T : Any> respectRememberPager(
    pagingSourceFactory: () -> PagingSource<K, T>,
): Pager<K, T> = remember(pagingSourceFactory) {
    // Pages hold 20 items. Because remember is keyed on the factory, a caller passing a new lambda
    // on each recomposition gets a new Pager each time.
    Pager(PagingConfig(pageSize = 20), pagingSourceFactory = pagingSourceFactory)
}

/**
 * One lazy list item for each paged item; an item not yet loaded is passed on as null.
 */
fun <T : Any> LazyListScope.respectPagingItems(
    lazyPagingItems: LazyPagingItems<T>,
    key: (T?, Int) -> Any,
    contentType: (T?) -> Any?,
    itemContent: @Composable LazyItemScope.(T?) -> Unit,
) {
    // peek reads an item without triggering a page load, so computing keys and content types never
    // fetches; only the index get inside itemContent does.
    items(
        count = lazyPagingItems.itemCount,
        key = { index -> key(lazyPagingItems.peek(index), index) },
        contentType = { index -> contentType(lazyPagingItems.peek(index)) },
    ) { index ->
        itemContent(lazyPagingItems[index])
    }
}
