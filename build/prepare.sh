#!/usr/bin/env bash
# Run by Maven in generate-sources: puts the AARs' classes on the class path, makes R and the resource
# package Robolectric loads (Debian's aapt), builds the native-library stand-ins and the stand-in
# server's certificate.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
if [ ! -f $T/aar.done ]; then
  rm -rf $T/aar-res && mkdir -p $T/classes $T/test-classes $T/aar-res $T/jars
  for aar in $T/aar-all/*.aar; do
    name=$(basename "$aar" .aar)
    dest=$T/test-classes; [ -f "$T/aar/$name.aar" ] && dest=$T/classes
    rm -rf $T/jars/$name && unzip -q -o "$aar" 'classes.jar' 'libs/*.jar' 'res/*' AndroidManifest.xml -d $T/jars/$name 2>/dev/null || true
    # The rating dialog library is built on the support library: point it at AndroidX, as Jetifier does
    case $name in ratingdialog-*) java -cp "$T/jarjar/*" org.pantsbuild.jarjar.Main process build/jetifier.rules \
      $T/jars/$name/classes.jar $T/jars/$name/jetified.jar && mv $T/jars/$name/jetified.jar $T/jars/$name/classes.jar;; esac
    for jar in $(find $T/jars/$name -name '*.jar'); do unzip -q -o "$jar" -x 'META-INF/*' -d $dest; done
    if [ "$dest" = $T/classes ] && [ -d $T/jars/$name/res ]; then
      mv $T/jars/$name/res $T/aar-res/$name
      sed -n 's/.*package="\([^"]*\)".*/\1/p' $T/jars/$name/AndroidManifest.xml | head -1 > $T/aar-res/$name.pkg
    fi
  done
  # aapt v1 reads only the older resource syntax: adapt what aapt2 accepts
  rm -rf $T/aar-res/*/*-v3[0-9]* $T/aar-res/*/*-v3[0-9]-*
  find $T/aar-res -path '*/values*' -name '*.xml' -exec perl -0pi -e \
    's/<id name="([^"]*)"\s*\/>/<item type="id" name="$1"\/>/g; s/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="$1"/g; s/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="$1"/g; s/<dimen name="([^"]*)">([0-9.]+%)<\/dimen>/<item type="dimen" format="fraction" name="$1">$2<\/item>/g' {} +
  find $T/aar-res -path '*/layout*' -name '*.xml' -exec sed -i 's/"@id\//"@+id\//g' {} +
  touch $T/aar.done
fi
mkdir -p $T/generated-sources/r
args=(); pkgs=()
for d in $T/aar-res/*/; do args+=(-S "$d"); pkgs+=("$(cat "${d%/}.pkg")"); done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${args[@]}" \
  --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $T/generated-sources/r -F $T/resources.ap_
mkdir -p $T/native
for lib in openconnect stoken; do gcc -shared -fPIC -o $T/native/lib$lib.so stubs/native/empty.c; done
[ -f $T/stub.p12 ] || keytool -genkeypair -alias stub -keyalg RSA -validity 36500 -dname CN=stub \
  -ext SAN=dns:www.servers.example,dns:api.vpn-backend.example,dns:i.ytimg.com \
  -keystore $T/stub.p12 -storetype PKCS12 -storepass changeit -keypass changeit
