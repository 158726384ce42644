/*
 * Hosts a ProductCreateFragment and, once the fragment reports a created product, returns
 * RESULT_OK with its productId and closes. The fragment is added under a fixed tag only when none
 * with that tag exists, so recreation keeps the restored one.
 */
package cc.zenbefen.constructor.activity

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.commit
import ui.binding.FragmentContainerBinding
import app.product.ProductCreateFragment
import app.product.ProductCreateListener

class ProductCreateActivity : ProductCreateActivityBase(), ProductCreateListener {

    override fun onProductCreated(productId: Int) {
        Intent().apply {
            putExtra("productId", productId)
        }.let {
            setResult(RESULT_OK, it)
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = FragmentContainerBinding.inflate(layoutInflater)
        setContentView(binding.root)
        if (supportFragmentManager.findFragmentByTag(FRAGMENT_TAG) == null) {
            supportFragmentManager.commit {
                // The root view's own id serves as the container id, so the root must be the
                // fragment's parent.
                add(binding.root.id, ProductCreateFragment(), FRAGMENT_TAG)
            }
        }
    }

    companion object {
        private const val FRAGMENT_TAG = "ProductCreate"
    }
}
