/*
 * Holds a parsed server response as three levels of plain beans. The top level carries status,
 * server_time and a list of DataBean groups. Each group carries its own list of ConfBean entries,
 * and each entry points to one MaterialBean with the file and image fields. Nothing here parses,
 * validates or sorts: every accessor just reads or writes one field, so the nesting is the only
 * contract callers rely on. Numeric fields use Integer, so a value that was never set reads back
 * as null and must be checked before unboxing.
 */
package com.miribex.fotocollage.mag.material.store.mag;

import java.util.List;

public class OnlineJson {

    /**
     * Integer rather than int, so comparing it with == against a number unboxes it and throws
     * NullPointerException when it was never set.
     */
    private Integer status;

    private Integer server_time;

    /**
     * Groups stay in the order they were stored; nothing here sorts them by sort_num.
     */
    private List<DataBean> data;

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public Integer getServer_time() {
        return server_time;
    }

    public void setServer_time(Integer server_time) {
        this.server_time = server_time;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this bean;
     * it may be null.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One group: its own id, name, icon and desc, plus the conf list of entries that belong to it.
     */
    public static class DataBean {

        private Integer id;
        private String name;
        private String icon;
        private String desc;
        /**
         * Group-level ordering value, separate from the sort_num that each ConfBean carries.
         */
        private Integer sort_num;
        private List<ConfBean> conf;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public Integer getSort_num() {
            return sort_num;
        }

        public void setSort_num(Integer sort_num) {
            this.sort_num = sort_num;
        }

        public List<ConfBean> getConf() {
            return conf;
        }

        public void setConf(List<ConfBean> conf) {
            this.conf = conf;
        }

        /**
         * One entry in a group: g_id, the version bounds, country_code and the is_new, is_rec,
         * is_hot and statue values describe it, and material holds the item itself.
         */
        public static class ConfBean {

            private String uniqid;
            private Integer g_id;
            /**
             * min_version and max_version are stored independently; nothing here checks that one
             * is not above the other or that either is set.
             */
            private Integer min_version;
            private Integer max_version;
            private String country_code;
            private Integer statue;
            private Integer is_new;
            private Integer is_rec;
            private Integer is_hot;
            /**
             * Entry-level ordering value, independent of DataBean.sort_num.
             */
            private Integer sort_num;
            /**
             * A single nested object, not a list; it is null when never set.
             */
            private MaterialBean material;

            public String getUniqid() {
                return uniqid;
            }

            public void setUniqid(String uniqid) {
                this.uniqid = uniqid;
            }

            public Integer getG_id() {
                return g_id;
            }

            public void setG_id(Integer g_id) {
                this.g_id = g_id;
            }

            public Integer getMin_version() {
                return min_version;
            }

            public void setMin_version(Integer min_version) {
                this.min_version = min_version;
            }

            public Integer getMax_version() {
                return max_version;
            }

            public void setMax_version(Integer max_version) {
                this.max_version = max_version;
            }

            public String getCountry_code() {
                return country_code;
            }

            public void setCountry_code(String country_code) {
                this.country_code = country_code;
            }

            public Integer getStatue() {
                return statue;
            }

            public void setStatue(Integer statue) {
                this.statue = statue;
            }

            public Integer getIs_new() {
                return is_new;
            }

            public void setIs_new(Integer is_new) {
                this.is_new = is_new;
            }

            public Integer getIs_rec() {
                return is_rec;
            }

            public void setIs_rec(Integer is_rec) {
                this.is_rec = is_rec;
            }

            public Integer getIs_hot() {
                return is_hot;
            }

            public void setIs_hot(Integer is_hot) {
                this.is_hot = is_hot;
            }

            public Integer getSort_num() {
                return sort_num;
            }

            public void setSort_num(Integer sort_num) {
                this.sort_num = sort_num;
            }

            public MaterialBean getMaterial() {
                return material;
            }

            /**
             * Stores the reference as given, so later changes to that MaterialBean are visible
             * through this entry.
             */
            public void setMaterial(MaterialBean material) {
                this.material = material;
            }

            /**
             * The material itself: its own id and name, icon with icon_ratio, desc, data_size,
             * data_number and data_zip, plus banner and image strings.
             */
            public static class MaterialBean {

                /**
                 * Separate from DataBean.id; no code here links the two.
                 */
                private Integer id;
                private String name;
                private String icon;
                /**
                 * Kept as a String, so any ratio arithmetic needs the caller to parse it first.
                 */
                private String icon_ratio;
                private String desc;
                private Integer data_size;
                private Integer data_number;
                private String data_zip;
                private String banner;
                private String image;

                public Integer getId() {
                    return id;
                }

                public void setId(Integer id) {
                    this.id = id;
                }

                public String getName() {
                    return name;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public String getIcon() {
                    return icon;
                }

                public void setIcon(String icon) {
                    this.icon = icon;
                }

                public String getIcon_ratio() {
                    return icon_ratio;
                }

                public void setIcon_ratio(String icon_ratio) {
                    this.icon_ratio = icon_ratio;
                }

                public String getDesc() {
                    return desc;
                }

                public void setDesc(String desc) {
                    this.desc = desc;
                }

                public Integer getData_size() {
                    return data_size;
                }

                public void setData_size(Integer data_size) {
                    this.data_size = data_size;
                }

                public Integer getData_number() {
                    return data_number;
                }

                public void setData_number(Integer data_number) {
                    this.data_number = data_number;
                }

                public String getData_zip() {
                    return data_zip;
                }

                public void setData_zip(String data_zip) {
                    this.data_zip = data_zip;
                }

                public String getBanner() {
                    return banner;
                }

                public void setBanner(String banner) {
                    this.banner = banner;
                }

                public String getImage() {
                    return image;
                }

                public void setImage(String image) {
                    this.image = image;
                }
            }
        }
    }
}
