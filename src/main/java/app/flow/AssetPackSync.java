/*
 * Bundles several unrelated callbacks in one stateless class, so the static instances differ only
 * by identity and the IndexMapperSource constructor discards its argument. A failed asset-pack
 * sync is logged with the exception's text. Component creation is handed to the analytics
 * connector registrar. Each queue request gets a fresh empty ArrayDeque. Index mapping returns the
 * index unchanged and ignores the name.
 */
package app.flow;

import app.assetpacks.AssetPackLog;
import app.assetpacks.Counter;
import app.assetpacks.FailureListener;
import app.assetpacks.StateFlag;
import app.components.DependencyContainer;
import app.components.InstanceFactory;
import app.gms.IndexMapper;
import app.gms.IndexMapperSource;
import app.internal.NamedMarker;
import app.util.QueueFactory;

import com.google.firebase.analytics.connector.internal.AnalyticsConnectorRegistrar;

import java.util.ArrayDeque;

public class AssetPackSync
  implements InstanceFactory, FailureListener, QueueFactory, IndexMapper
{
  public static final NamedMarker NULL_MARKER = new NamedMarker("NULL");
  public static final AssetPackSync EMPTY_INSTANCE = new AssetPackSync();
  public static final Object CONDITION_FALSE_MARKER = new NamedMarker("CONDITION_FALSE");
  public static final AssetPackSync fallbackInstance = new AssetPackSync();
  public static final AssetPackSync alternateInstance = new AssetPackSync();
  public static final Counter counter = new Counter();
  public static final AssetPackSync lockInstance = new AssetPackSync();
  public static final StateFlag initialized = new StateFlag(1);

  public AssetPackSync()
  {
  }

  public AssetPackSync(IndexMapperSource source)
  {
  }

  @Override
  public void onFailure(Exception exception)
  {
    AssetPackLog.LOGGER.error(String.format("Could not sync active asset packs. %s", exception));
  }

  @Override
  public Object create(DependencyContainer container)
  {
    // The container is passed straight to the registrar's component lambda, and its result is
    // returned as the created instance.
    return AnalyticsConnectorRegistrar._lambda$getComponents$0(container);
  }

  @Override
  public Object newQueue()
  {
    return new ArrayDeque<>();
  }

  @Override
  public int mapIndex(int index, String name)
  {
    return index;
  }
}
