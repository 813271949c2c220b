package com.obnolio.xiaoxuntong.bj.screens;

import com.obnolio.xiaoxuntong.bj.model.GridBannerHolder;

public final class BannerHolderCreator implements com.bigkoo.convenientbanner.b.a_2 {
   private final GridBannerHolder model;

   public BannerHolderCreator(GridBannerHolder model) {
      this.model = model;
   }

   /**
    * Passes the stored holder to SchoolFragment.access$6400 and returns that same instance on
    * every call.
    */
   @Override
   public final Object a() {
      GridBannerHolder model = this.model;
      SchoolFragment.access$6400(model);
      return model;
   }
}
