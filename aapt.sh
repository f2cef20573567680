#!/usr/bin/env bash
# Builds the app's R and resource apk with aapt 1 from src/main/res and the AARs' res/, unpacks the
# AARs (zips) and their classes into target/classes and writes the config that Robolectric reads for resources.
set -euo pipefail
cd "$(dirname "$0")"
t=${1:-target}
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
# The first commit holds these packages' R; aapt 1 rejects the <id name=.../> values of the last three.
own="androidx.lifecycle.runtime androidx.lifecycle.viewmodel.savedstate androidx.cardview"
skip_res="lifecycle-runtime lifecycle-viewmodel savedstate"
res=(); pkgs=()
for f in $t/aar/*.aar; do
  a=$(basename "$f" .aar); d=$t/aar/$a
  if [ "$f" -nt "$d" ]; then
    rm -rf "$d"; unzip -qo "$f" -d "$d"
    [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes
  fi
  case " $skip_res " in *" $a "*) ;; *) [ -d "$d/res" ] && res+=(-S "$d/res");; esac
  if [ -s "$d/R.txt" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    case " $own " in *" $p "*) ;; *) pkgs+=("$p");; esac
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -I $framework -J $t/generated-sources/r -F $t/resources.ap_ \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")"
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$(realpath $t)/resources.ap_
android_custom_package=tv.usa.xtreamesms
PROPS
