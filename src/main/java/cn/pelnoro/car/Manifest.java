package cn.pelnoro.car;

public final class Manifest {
    public final static class permission {
        /**
         * Permission name that combines a service prefix with this app's package, cn.pelnoro.car.
         */
        public final static String car = "getui.permission.GetuiService.cn.ywkj.car";
    }
}
